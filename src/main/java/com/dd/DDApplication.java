/*
 * Application entry point that hands itself to the shared hook on create, which is where
 * DDAndroidClassImpl first gets built.
 */
package com.dd;

import android.app.Application;

public class DDApplication extends Application {
    static boolean isActivityReady = false;

    public static void SetActivityReady() {
        isActivityReady = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DDAndroidClass.getInstance().onApplicationCreate(this);
    }
}
