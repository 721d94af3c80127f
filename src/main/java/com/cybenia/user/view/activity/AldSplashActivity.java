/*
 * A launcher step that starts the game's main activity and closes itself. The target class name
 * comes from the manifest meta-data key ALD_GAME_MAIN_ACTIVITY. onCreate launches it at once. The
 * delayed path in onWindowFocusChanged runs only when splashView is a LinearLayout.
 */
package com.cybenia.user.view.activity;

import app.sdk.core.util.device.AppInfoUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cybenia.common.util.futils.FLogger;

public class AldSplashActivity extends Activity {
    private View splashView;
    private Handler handler;
    /**
     * Delay in milliseconds before the posted launch runs; 1500 ms.
     */
    private int delayMillis=1500;

    private void onWindowReady() {
        FLogger.d("AldSplashActivity onWindowFocusChanged()");
        launchMainActivity();
    }


    @Override
    public void onCreate( Bundle savedInstanceState ) {
        // Called before super.onCreate, so the main activity is started before this one finishes
        // creating.
        launchMainActivity();
        super.onCreate(savedInstanceState);
    }

    private void launchMainActivity() {
        FLogger.d("SplashView launcherActivity");

        Intent intent = new Intent();
        // The target is a class in this app's own package, named by the meta-data value.
        intent.setClassName(this.getPackageName(), AppInfoUtil.getMetaData(this, "ALD_GAME_MAIN_ACTIVITY"));
        startActivity (intent);

        // Finishing takes the splash off the back stack, so back from the game does not return
        // here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Clears every pending callback so a delayed launch cannot fire after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        FLogger.d("AldSplashActivity onDestroy");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if(splashView instanceof LinearLayout) {
            // Launches again 1500 ms after focus changes, but only while splashView is a
            // LinearLayout.
            handler.postDelayed(() -> AldSplashActivity.this.onWindowReady(), delayMillis);
        }
    }

    public static class SplashVideoView extends RelativeLayout {
        public SplashVideoView(Context context) {
            super(context);
            Handler handler = new Handler();
        }
    }
}
