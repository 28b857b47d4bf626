/*
 * Hosts a Unity player as the whole content of an Activity and forwards lifecycle, memory,
 * configuration, focus and input events to it. At each lifecycle step it also tells the
 * DDAndroidClass singleton, along with key-down, back and permission results. The singleton gets
 * the first chance at key-down and back presses: when it returns true, the event goes no further.
 */
package cn.net.minovel.wxzj.mi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.dd.DDAndroidClass;
import com.dd.DDApplication;
import com.dd.DDLog;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first, before any window setup or super.onCreate.
        DDApplication.SetActivityReady();
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBX_8888);

        // Unity renders into this view, used as the whole content
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        DDLog.log("111 DDAndroidClass.getInstance().onActivityCreate(this);");
        // The handler gets the activity only after the Unity view is its content, so any views the
        // handler adds with addContentView sit on top of the player.
        DDAndroidClass.getInstance().onActivityCreate(this);
        DDLog.log("222 DDAndroidClass.getInstance().onActivityCreate(this);");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so that later getIntent calls return the newest one instead
        // of the launch intent.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // The handler is told before the player quits, while the player still exists.
        DDAndroidClass.getInstance().onActivityDestroy(this);
        mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
        // Order on pause is framework, then player, then handler; onResume mirrors it.
        DDAndroidClass.getInstance().onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        DDAndroidClass.getInstance().onActivityResume(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the running-critical trim level reaches the player; other levels are left to the
        // framework.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events skip normal dispatch and go straight to Unity; all other keys
        // take the normal path and reach onKeyDown or onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true result from the handler consumes the key, so Unity never sees it.
        if (DDAndroidClass.getInstance().onActivityKeyDown(this,keyCode,event))
            return true;
        return  mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public void onBackPressed () {
        // When the handler reports it dealt with back, the default finish behaviour is skipped.
        if ( DDAndroidClass.getInstance().onActivityBackPressed(this))
        {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Results go only to the handler; the permission request made during creation gets its
        // answer here.
        DDAndroidClass.getInstance().onActivityRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    @Override
    public void onStart() {
        super.onStart();
        DDAndroidClass.getInstance().onActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        DDAndroidClass.getInstance().onActivityStop(this);
    }
}
