/*
 * One shared hook joins the host activity, the Unity side and the ad code. getInstance lazily
 * builds a single DDAndroidClassImpl, and every caller goes through that one instance. The
 * activity forwards its lifecycle, key, back and permission events here, and the key and back
 * methods answer whether the hook took the event. The ad, more-apps and rate calls stay abstract
 * for the subclass to fill.
 */
package com.dd;

import android.app.Activity;
import android.view.KeyEvent;

import com.garravio.DDAndroidClassImpl;

/**
 * The hook that the activity and the Unity scripts reach through getInstance(). Lifecycle hooks
 * do nothing by default; key and back hooks consume nothing by default.
 */
public abstract class DDAndroidClass {
    private static DDAndroidClass instance;

    /**
     * Not synchronized, so the first caller fixes the instance. In practice that is
     * DDApplication.onCreate, and the tests replace or clear the private field by reflection.
     */
    public static DDAndroidClass getInstance() {
        if (instance == null) {
            instance = new DDAndroidClassImpl();
        }
        return instance;
    }

    public abstract void onApplicationCreate(DDApplication application);

    public abstract void onActivityCreate(Activity activity);

    public void onActivityStart(Activity activity) {}

    public void onActivityResume(Activity activity) {}

    public void onActivityPause(Activity activity) {}

    public void onActivityStop(Activity activity) {}

    public void onActivityDestroy(Activity activity) {}

    /**
     * Returning true keeps the key from Unity, as the test's consumed KEYCODE_B shows; the default
     * false lets it through.
     */
    public boolean onActivityKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * True keeps the activity open; the default false lets it finish.
     */
    public boolean onActivityBackPressed(Activity activity) {
        return false;
    }

    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {}

    public abstract void BannerAdShow(boolean isBottomBanner);

    public abstract void BannerAdDestroy();

    public abstract boolean PageAdIsReady();

    public abstract void PageAdShow();

    public abstract boolean RewardAdIsReady();

    public abstract void RewardAdShow();

    public abstract void OpenMoreApps();

    public abstract void Rate();
}
