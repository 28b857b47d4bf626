/*
 * Robolectric tests of UnityPlayerActivity and the shipped hook against the SDK and Unity classes
 * under stubs. They launch the activity, drive its lifecycle and input, and check what reached
 * Unity or the SDK by reading the logs those classes and DDLog write. RecordingHook is put into
 * the private singleton field before launch so it records what the activity hands the hook.
 * Because the main looper is paused, SDK answers arrive only when a test idles it, so tests can
 * check state before and after each answer. The hook instance and the ids are reset after every
 * test, so one test's overrides never reach the next.
 */
package cn.net.minovel.wxzj.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dd.DDAndroidClass;
import com.dd.DDApplication;
import com.dd.DDSettings;
import com.garravio.DDAndroidClassImpl;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /** The hook as shipped, recording what the activity hands on; consumes keys and back when told. */
    static class RecordingHook extends DDAndroidClassImpl {
        /**
         * One entry per call, in arrival order; key and permission entries carry their codes.
         */
        final List<String> calls = new ArrayList<>();
        boolean consume = false;

        @Override public void onActivityStart(Activity activity) { calls.add("start"); }
        @Override public void onActivityResume(Activity activity) { calls.add("resume"); }
        @Override public void onActivityPause(Activity activity) { calls.add("pause"); }
        @Override public void onActivityStop(Activity activity) { calls.add("stop"); }
        @Override public void onActivityDestroy(Activity activity) { calls.add("destroy"); }

        /**
         * List.add always returns true, so the call is recorded and the result is just consume.
         */
        @Override public boolean onActivityKeyDown(Activity activity, int keyCode, KeyEvent event) { return calls.add("keyDown " + keyCode) && consume; }
        @Override public boolean onActivityBackPressed(Activity activity) { return calls.add("back") && consume; }

        @Override
        public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            // Records only the first permission and its result, e.g. permissions 0
            // android.permission.READ_PHONE_STATE 0.
            calls.add("permissions " + requestCode + " " + permissions[0] + " " + grantResults[0]);
        }
    }

    /**
     * Read when the test instance is built, before any test changes them, so resetStatics can put
     * the original values back.
     */
    private final String appId = DDSettings.getXiaoMI_APP_ID();
    private final String pageId = DDSettings.getXiaoMI_Page_ID();
    private final String rewardId = DDSettings.getXiaoMI_Reward_ID();

    @After
    public void resetStatics() {
        // Clearing the singleton makes the next getInstance build a fresh DDAndroidClassImpl, so
        // neither ad state nor an installed RecordingHook carries over.
        ReflectionHelpers.setStaticField(DDAndroidClass.class, "instance", null);
        ReflectionHelpers.setStaticField(DDSettings.class, "XiaoMI_APP_ID", appId);
        ReflectionHelpers.setStaticField(DDSettings.class, "XiaoMI_Page_ID", pageId);
        ReflectionHelpers.setStaticField(DDSettings.class, "XiaoMI_Reward_ID", rewardId);
    }

    /**
     * Takes the activity through create, start and resume without idling, so SDK answers are still
     * pending when this returns.
     */
    private static ActivityController<UnityPlayerActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(UnityPlayerActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).create().start().resume();
    }

    /**
     * Replaces the instance that application startup created. Call it before launch so that every
     * activity callback reaches the recorder.
     */
    private static RecordingHook installHook() {
        RecordingHook hook = new RecordingHook();
        ReflectionHelpers.setStaticField(DDAndroidClass.class, "instance", hook);
        return hook;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Messages logged under the tag so far, in order; ShadowLog is cleared between tests.
     */
    private static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Prefix match, so a message with extra detail after the text still counts.
     */
    private static long count(String message) {
        return logged("DDLog").stream().filter(m -> m.startsWith(message)).count();
    }

    @Test
    public void appStartCreatesDDApplicationAndReachesTheHook() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DDApplication);
        assertTrue(logged("DDLog").contains("DDAndroidClassImpl.ApplicationCreate()"));
    }

    @Test
    public void launchShowsUnityRequestsPhoneStateAndLoadsAdsOnceTheSdkAnswers() {
        UnityPlayerActivity activity = launch().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // The phone-state permission is requested during launch, before any idling.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        DDAndroidClass dd = DDAndroidClass.getInstance();
        // Init's answer is still queued, so no page ad has loaded yet.
        assertFalse(dd.PageAdIsReady());

        // One idle runs the init success and then the page and reward loads it posts, because idle
        // also runs tasks posted while it runs.
        idle();
        assertTrue(dd.PageAdIsReady());
        assertTrue(dd.RewardAdIsReady());

        // With the permission already granted, a second launch makes no request at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertNull(shadowOf(launch().get()).getLastRequestedPermission());
    }

    @Test
    public void sdkInitFailureIsLoggedAndMakesNoAdWorkers() {
        // MimoSdk answers onSdkInitFailed for an empty app id.
        ReflectionHelpers.setStaticField(DDSettings.class, "XiaoMI_APP_ID", "");
        launch();
        idle();
        assertTrue(logged("DDLog").contains("小米SDK初始化失败"));
        // No ad workers are made, so both ready checks stay false even after idling.
        assertFalse(DDAndroidClass.getInstance().PageAdIsReady());
        assertFalse(DDAndroidClass.getInstance().RewardAdIsReady());
    }

    @Test
    public void lifecycleReachesUnityAndTheHook() {
        RecordingHook hook = installHook();
        ActivityController<UnityPlayerActivity> controller = launch();
        UnityPlayerActivity activity = controller.get();
        // Three memory signals are sent but the expected list holds only two lowMemory entries, so
        // one of these signals does not reach Unity.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onLowMemory();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric recreates the activity on a configuration change unless the manifest says it
        // handles the change; the same-instance check below relies on that.
        controller.configurationChange(landscape);
        controller.visible().windowFocusChanged(true);
        controller.pause().stop().destroy();

        assertEquals(activity, controller.get());
        // Only the first word of each UnityPlayer log is compared, because configurationChanged
        // and windowFocusChanged append their argument. The hook sees start and stop, which add no
        // entry of their own to Unity's list.
        assertEquals(Arrays.asList("resume", "lowMemory", "lowMemory", "configurationChanged", "windowFocusChanged", "pause", "quit"),
                logged("UnityPlayer").stream().map(m -> m.split(" ")[0]).collect(Collectors.toList()));
        assertEquals(Arrays.asList("start", "resume", "pause", "stop", "destroy"), hook.calls);
    }

    @Test
    public void inputReachesUnityAfterTheHookSeesKeyDown() {
        RecordingHook hook = installHook();
        UnityPlayerActivity activity = launch().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        hook.consume = true;
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
        // A KeyEvent built from a character string has ACTION_MULTIPLE; it goes to Unity without
        // passing through the hook's keyDown.
        activity.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "xy", 0, 0));
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        activity.onGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 5, 5, 0));

        // subList(2, …) skips start and resume. B's keyDown is recorded even though the hook
        // consumes it.
        assertEquals(Arrays.asList("keyDown " + KeyEvent.KEYCODE_A, "keyDown " + KeyEvent.KEYCODE_B),
                hook.calls.subList(2, hook.calls.size()));
        List<String> injected = logged("UnityPlayer");
        injected.removeIf(m -> !m.startsWith("injectEvent"));
        // Five injections: A down, A up, the multiple event, the touch and the hover. B down,
        // taken by the hook, never reaches Unity.
        assertEquals(5, injected.size());
        assertTrue(injected.get(0).contains("ACTION_DOWN, keyCode=" + KeyEvent.KEYCODE_A));
        assertTrue(injected.get(2).contains("ACTION_MULTIPLE"));
        assertTrue(injected.get(4).contains("ACTION_HOVER_MOVE"));
    }

    @Test
    public void backFinishesUnlessTheHookTakesItAndPermissionResultsGoToTheHook() {
        RecordingHook hook = installHook();
        UnityPlayerActivity activity = launch().get();
        hook.consume = true;
        activity.onBackPressed();
        // A consuming hook keeps the activity from finishing.
        assertFalse(activity.isFinishing());
        hook.consume = false;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // The result goes straight to the hook: request code 0 and PERMISSION_GRANTED, which is 0,
        // give the entry checked below.
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals("permissions 0 " + Manifest.permission.READ_PHONE_STATE + " 0", hook.calls.get(hook.calls.size() - 1));
    }

    private static FrameLayout bannerBox(Activity activity) {
        // The banner box is the content view's second child, after the UnityPlayer at index 0.
        return (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
    }

    @Test
    public void bannerShowsAtTheBottomOnlyWhenAskedAndIsDestroyed() {
        UnityPlayerActivity activity = launch().get();
        idle();
        DDAndroidClass dd = DDAndroidClass.getInstance();
        dd.BannerAdShow(false);
        idle();
        FrameLayout box = bannerBox(activity);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) box.getLayoutParams()).gravity);
        // BannerAdShow(false) leaves the box empty even after idling, while the box itself sits at
        // the bottom.
        assertEquals(0, box.getChildCount());

        dd.BannerAdShow(true);
        idle();
        // true loads and shows; the banner worker's loadAndShow replaces the box's views with
        // exactly one view.
        assertEquals(1, box.getChildCount());

        dd.BannerAdDestroy();
        idle();
        // Destroy empties the box again through the worker's recycle.
        assertEquals(0, box.getChildCount());
    }

    @Test
    public void bannerAskedBeforeTheSdkAnswersIsShownOnceItDoes() {
        UnityPlayerActivity activity = launch().get();
        // The request comes before init has answered, so the banner can only be shown once init
        // succeeds.
        DDAndroidClass.getInstance().BannerAdShow(true);
        // Runs at most twenty queued tasks one at a time, so a load that kept reposting itself
        // would raise the count below instead of hanging the test.
        for (int task = 0; task < 20; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(1, bannerBox(activity).getChildCount());
        // The load that init starts and the one that shows it, and no more.
        assertEquals(2, count("Banner  Load  成功"));
    }

    @Test
    public void pageShowsOncePerLoadAndReloadsAfterDismiss() {
        launch();
        idle();
        DDAndroidClass dd = DDAndroidClass.getInstance();
        dd.PageAdShow();
        // The second call finds no ad ready and must not log a second ShowPage.
        dd.PageAdShow();
        // show clears the worker's ready flag at once, before the looper runs.
        assertFalse(dd.PageAdIsReady());
        idle();
        assertEquals(1, count("ShowPage"));
        // Two loads: the one after init and the reload after the ad is dismissed, which follows
        // present at once.
        assertEquals(2, count("插屏广告加载成功"));
        assertTrue(dd.PageAdIsReady());
    }

    @Test
    public void failedAdLoadsAreRetriedAfterTenSeconds() {
        // Empty ids make both ad workers answer onAdFailed.
        ReflectionHelpers.setStaticField(DDSettings.class, "XiaoMI_Page_ID", "");
        ReflectionHelpers.setStaticField(DDSettings.class, "XiaoMI_Reward_ID", "");
        launch();
        idle();
        assertEquals(1, count("插屏广告加载失败"));
        assertEquals(1, count("激励视频加载失败"));
        // 9.9 s after the first failure no retry has run; the next 100 ms reaches the 10 s mark,
        // and both retries fail again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
        assertEquals(1, count("插屏广告加载失败"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, count("插屏广告加载失败"));
        assertEquals(2, count("激励视频加载失败"));
    }

    @Test
    public void rewardShowsWhenReadyAndOtherwiseLoadsOne() {
        launch();
        idle();
        DDAndroidClass dd = DDAndroidClass.getInstance();
        dd.RewardAdShow();
        // The first call shows the ready video and clears ready; the second, with none ready,
        // starts a load instead.
        dd.RewardAdShow();
        idle();
        assertEquals(1, count("rewardShow"));
        // The first load, the one asked for while none was ready, and the one after dismiss.
        assertEquals(3, count("激励视频加载成功"));
        // After idling, the reload that followed dismiss has made a video ready again.
        assertTrue(dd.RewardAdIsReady());
    }

    @Test
    public void openMoreAppsAndRateLogTheirCall() {
        // No launch is needed: the hook built at application startup answers these calls.
        DDAndroidClass.getInstance().OpenMoreApps();
        DDAndroidClass.getInstance().Rate();
        assertTrue(logged("DDLog").containsAll(Arrays.asList("DDAndroidClassImpl.OpenMoreApps()", "DDAndroidClassImpl.Rate()")));
    }
}
