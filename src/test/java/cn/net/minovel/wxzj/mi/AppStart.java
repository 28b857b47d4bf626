/*
 * Smoke run that boots the app under Robolectric, launches UnityPlayerActivity from the package's
 * launch intent and calls each ad, more-apps and rate entry point once. It prints readiness but
 * asserts nothing. Idling the main looper after each call lets the SDK's posted answers run before
 * the next step.
 */
package cn.net.minovel.wxzj.mi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dd.DDAndroidClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: Robolectric is the app's Android host here. Run with
 * mvn -q test -Dtest=AppStart -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent, so the activity starts as a real launch would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class, launch).create().start().resume();
        // Runs the queued SDK init answer and the ad loads it starts, so ads are ready before they
        // are asked for.
        idle();

        // What the Unity scripts call.
        DDAndroidClass dd = DDAndroidClass.getInstance();
        dd.BannerAdShow(true);
        idle();
        System.out.println("PageAdIsReady: " + dd.PageAdIsReady());
        dd.PageAdShow();
        idle();
        System.out.println("RewardAdIsReady: " + dd.RewardAdIsReady());
        dd.RewardAdShow();
        idle();
        dd.OpenMoreApps();
        dd.Rate();
        dd.BannerAdDestroy();
        idle();

        // Finishes the lifecycle so that pause, stop and destroy also reach Unity and the hook.
        controller.pause().stop().destroy();
    }

    private static void idle() {
        // Runs every task due now on the paused main looper, including tasks those tasks post.
        // Delayed tasks wait, because the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
