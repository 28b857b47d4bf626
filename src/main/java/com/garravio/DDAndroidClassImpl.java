/*
 * Wires the Mimo ad SDK's banner, interstitial ("page") and rewarded-video workers behind the
 * DDAndroidClass hooks. onActivityCreate stores the activity and starts SDK init. The success
 * callback reads the ad IDs from DDSettings, sets isSDKInited and builds all three workers. A
 * banner show asked for before init is remembered in isBannerNeedShow and replayed once the banner
 * loads. Page and reward are shown only while their loaded flag is set: the flag is cleared on
 * show, and the worker reloads after dismissal or retries after a failure. The activity, workers,
 * IDs and flags are shared between UI-thread runnables and SDK callbacks.
 */
package com.garravio;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dd.DDAndroidClass;
import com.dd.DDApplication;
import com.dd.DDLog;
import com.dd.DDSettings;
import com.dd.DDTimer;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class DDAndroidClassImpl extends DDAndroidClass {
    /**
     * These workers stay null until SDK init succeeds; BannerAdDestroy also sets banner back to
     * null.
     */
    IAdWorker banner = null;
    IAdWorker page = null;
    IRewardVideoAdWorker reward = null;
    @Override
    public void onApplicationCreate(DDApplication application) {
        DDLog.log("DDAndroidClassImpl.ApplicationCreate()");
    }


    /**
     * These IDs stay null until the init success callback reads them from DDSettings.
     */
    String XIAOMI_Banner_ID = null;
    String XIAOMI_Page_ID = null;
    String XIAOMI_Reward_ID = null;
    /**
     * Set in onActivityCreate; every UI-thread post and worker build uses it, so that call must
     * come before any other method that touches ads.
     */
    Activity activity = null;
    @Override

    public void onActivityCreate(final Activity _activity) {
        activity = _activity;

        // On API 23 and up, phone-state permission is requested with code 0. Init below does not
        // wait for the user's answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
            }
        }
        // If init fails, only a log is written. The workers stay null and isSDKInited stays false,
        // so banner shows keep being deferred and both ready checks return false.
        MimoSdk.init(activity, DDSettings.getXiaoMI_APP_ID(), "fake_app_key", "fake_app_token", new IMimoSdkListener()  {
            @Override

            public void onSdkInitSuccess() {
                DDLog.log("小米SDK初始化成功");
                XIAOMI_Banner_ID = DDSettings.getXiaoMI_Banner_ID();
                XIAOMI_Page_ID = DDSettings.getXiaoMI_Page_ID();
                XIAOMI_Reward_ID = DDSettings.getXiaoMI_Reward_ID();
                // Set once the IDs are read and before the workers are built, so show calls made
                // after this point go ahead instead of being deferred.
                isSDKInited = true;
                BannerInit();
                PageInit();
                RewardInit();
            }
            @Override
            public void onSdkInitFailed() {
                DDLog.log("小米SDK初始化失败");
            }
        });
        // Debug and stage modes are switched on only when the app's debuggable flag is set.
        if (isApkInDebug(_activity)) {
            MimoSdk.setDebugOn();
            MimoSdk.setStageOn();
        }
    }


    /**
     * Tests the FLAG_DEBUGGABLE bit of the app's flags; any exception counts as not debuggable.
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Set by BannerAdShow before init; cleared when the deferred show is replayed or when the
     * banner is destroyed.
     */
    boolean isBannerNeedShow = false;
    boolean isSDKInited = false;
    /**
     * The last banner container added to the activity, kept so the next BannerInit can remove it.
     */
    FrameLayout bannerLayout = null;
    void BannerInit(){
        // All work runs on the UI thread because it adds views to the activity.
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                try {
                    DDLog.log(activity);
                    FrameLayout frameLayout = new FrameLayout(activity);
                    // Full width and content height, pinned to the bottom of the content area.
                    FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParam.gravity = Gravity.BOTTOM;
                    DDLog.log(Thread.currentThread().getId());
                    // The new bottom container takes the place of the one an earlier call added.
                    if (bannerLayout != null) {
                        ((ViewGroup) bannerLayout.getParent()).removeView(bannerLayout);
                    }
                    bannerLayout = frameLayout;
                    activity.addContentView(frameLayout, layoutParam);
                    // The banner worker draws into the new container and uses the application
                    // context.
                    banner = AdWorkerFactory.getAdWorker(activity.getApplicationContext(), frameLayout, new MimoAdListener() {
                        public void onAdFailed(String errorMessage)
                        {
                            DDLog.log("Banner Load失败+++++++++++++"+errorMessage);
                        }
                        public void onAdLoaded(int arg0)
                        {
                            try {
                                // A banner asked for before init is shown here, once, when the
                                // first load succeeds.
                                if (isBannerNeedShow){
                                    isBannerNeedShow = false;
                                    banner.loadAndShow(XIAOMI_Banner_ID);
                                }
                                DDLog.log("Banner  Load  成功");
                            }
                            catch (Exception e){DDLog.log("Banner Load成功 show失败.................."+e);}
                        }
                        public void onAdPresent()
                        {
                            DDLog.log("Banner被呈现");
                        }
                        public void onAdClick()
                        {
                            DDLog.log("Banner被点击");
                        }
                        public void onAdDismissed()
                        {

                        }
                        public void onStimulateSuccess()
                        {
                            DDLog.log("Banner StimulateSuccess");
                        }
                    }, AdType.AD_BANNER);
                    // A show asked for before init: load now, so that onAdLoaded shows it.
                    if (isBannerNeedShow) {
                        banner.load(XIAOMI_Banner_ID);
                    }

                    DDLog.log("Banner初始化成功");
                }
                catch(Exception e)
                {DDLog.log("Banner初始化失败                 "+e);}
            }
        });
    }
    void PageInit(){
        try {
            // The interstitial draws over the window's decor view and starts loading at once.
            page = AdWorkerFactory.getAdWorker(activity, (ViewGroup) activity.getWindow().getDecorView(), new MimoAdListener() {
                public void onAdFailed(String errorMessage)
                {
                    DDLog.log("插屏广告加载失败..........."+errorMessage);
                    // After a load failure, the load is retried after a 10.0 delay through DDTimer
                    // on the UI thread. Each failure schedules another retry, and exceptions in
                    // the retry are swallowed.
                    DDTimer.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                page.load(XIAOMI_Page_ID);
                            }catch (Exception e){}
                        }
                    },10.0);
                }
                public void onAdLoaded(int arg0)
                {
                    DDLog.log("插屏广告加载成功");
                    // This flag is the only gate PageAdShow and PageAdIsReady use besides the
                    // worker itself; it is cleared when the ad is shown.
                    page_IsCanShow=true;
                }
                public void onAdPresent()
                {
                }
                public void onAdClick()
                {
                }
                public void onAdDismissed()
                {
                    try {
                        // Reloads after each dismissal so the next PageAdShow has an ad ready.
                        page.load(XIAOMI_Page_ID);
                    }
                    catch (Exception e){}
                }
                public void onStimulateSuccess()
                {
                }
            }, AdType.AD_INTERSTITIAL);
        page.load(XIAOMI_Page_ID);
            DDLog.log("Page初始化成功                  ");
        }
        catch(Exception e)
        {DDLog.log("Page初始化失败                  "+e);}
}

    void RewardInit(){
        try {
            // The reward ID is bound when the worker is created, which is why load() here and
            // elsewhere takes no ID.
            reward = AdWorkerFactory.getRewardVideoAdWorker(activity.getApplicationContext(), XIAOMI_Reward_ID,AdType.AD_REWARDED_VIDEO);
            reward.setListener(new MimoRewardVideoListener() {
                public void onAdFailed(String errorMessage)
                {
                    DDLog.log("激励视频加载失败.................."+errorMessage);

                    // Same retry-after-10.0 scheme as the interstitial.
                    DDTimer.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                reward.load();
                            }
                            catch (Exception e){}
                        }
                    },10.0);
                }
                public void onAdLoaded(int arg0)
                {
                    reward_IsCanShow = true;
                    DDLog.log("激励视频加载成功ShowReward");
                }
                public void onAdPresent()
                {
                }
                public void onAdClick()
                {
                }
                public void onAdDismissed()
                {
                    try {
                        reward.load();
                    }catch (Exception e){}
                }
                public void onStimulateSuccess()
                {
                }
                public void onVideoStart()
                {
                }
                public void onVideoPause()
                {
                }
                public void onVideoComplete()
                {
                }
            });
            reward.load();
            DDLog.log("Reward初始化成功              ");
        }
        catch(Exception e)
        {DDLog.log("Reward初始化失败              "+e);}
    }

    /**
     * Does nothing while banner is null. Otherwise, on the UI thread, it drops any deferred show,
     * recycles the worker and nulls it. bannerLayout stays attached until the next BannerInit
     * removes it.
     */
    @Override
    public void BannerAdDestroy() {
        if (banner != null)
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                try
                {
                    isBannerNeedShow = false;
                    banner.recycle();
                    banner = null;
                }
                catch (Exception e)
                {
                    DDLog.log("BannerDestroy++++++++++++++++"+e);
                }
            }
        });
    }

    boolean page_IsCanShow = false;
    boolean reward_IsCanShow = false;
    @Override
    public void BannerAdShow(final boolean isBottomBanner) {
        if (isSDKInited == false)
        {
            isBannerNeedShow = true;
            return;
        }
        if (banner == null)
        {
            // BannerInit posts its runnable before the show runnable below, so on the UI thread
            // the worker is assigned first. When called on the UI thread, both runnables run at
            // once, in the same order.
            BannerInit();
        }
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                try {
                    if (isBottomBanner) {
                        DDLog.log("展示banner----+++++++++++++++++++++++++++++++++++++++>");
                        banner.loadAndShow(XIAOMI_Banner_ID);
                    }
                }
                catch (Exception e)
                {
                    DDLog.log(e+"++++++++++++++BannerAdShow");
                }
            }
        });
    }

    @Override
    public boolean PageAdIsReady() {
        if (page==null) {
            DDLog.log("page 为空");
            return false;
        }
        return page_IsCanShow;
    }

    @Override
    public boolean RewardAdIsReady() {
        if (reward ==null) {
            DDLog.log("reward 为空");
            return false;
        }
        return reward_IsCanShow;
    }


    /**
     * Showing needs both the SDK's isReady and the loaded flag. Clearing the flag before show
     * makes a second call do nothing until the next onAdLoaded.
     */
    @Override
    public void PageAdShow() {
        if (page ==null)
            return;

        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
        try {
            if (page.isReady() && page_IsCanShow) {
                DDLog.log("ShowPage++++++++++++++++++++++");
                page_IsCanShow = false;
                page.show();
            }
        } catch (Exception e){DDLog.log(e+".......................PageAd");}
            }});

    }
    @Override
    public void RewardAdShow() {
        if (reward ==null)
            return;
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
        try {
            if (reward.isReady() && reward_IsCanShow) {
                reward_IsCanShow = false;
                reward.show();
                DDLog.log("rewardShow+++++++++++++++++++");
            } else {
                // When no video is ready, this call only starts a load; a later call can then show
                // it.
                reward.load();
            }
        }
        catch (Exception e)
        {
            DDLog.log(e+"..........................RewardAd");
        }
            }});
    }

    @Override
    public void OpenMoreApps() {
        // Only logs; no store or app-list action is taken here or in Rate.
        DDLog.log("DDAndroidClassImpl.OpenMoreApps()");
    }

    @Override
    public void Rate() {
        DDLog.log("DDAndroidClassImpl.Rate()");
    }
}
