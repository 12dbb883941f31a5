/*
 * Plays a bundled intro video full screen in landscape, then sends result code 20182 through
 * ActivityNavigator when playback ends. onPause and onResume track screen power to tell a
 * power-button press from a home press. A pause with the screen still on reloads the video on
 * resume; a pause with the screen off skips straight to navigation on resume. Back presses are
 * ignored throughout.
 */
package com.syvinor.spanishapp.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.log.AppLogger;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.manager.ActivityNavigator;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.google.android.exoplayer2.ui.PlayerView;

import app.core.feature.player.VideoPlayer;
import app.core.feature.player.PlayerEvents;

public class SplashVideoActivity extends AppBaseActivity implements PlayerEvents.PlayerCallback {

    private static final String LOG = "SplashVideoActivity";
    private VideoPlayer player = null;
    private PowerManager pm = null;
    /**
     * The result is sent only while this is true, so a video that ends with the screen off does
     * not navigate until the next resume.
     */
    private boolean IsScreenON;
    /**
     * Both press flags stay false until the first onPause, so the first onResume neither reloads
     * nor navigates.
     */
    private boolean IsPowerButtonPressed;
    private boolean IsHomeButtonPressed;

    /**
     * The player is released and set to null before the result is sent, which keeps a second call
     * or onDestroy from releasing it again.
     */
    private void navigateNextScreen() {
        if (player != null) {
            player.releasePlayer();
            player = null;
        }
        if (IsScreenON)
            ActivityNavigator.getInstance().setActivityResult(this, 20182, null);
    }

    private void playVideo() {
        try {
            // The container is sized from ScreenMetrics, and onCreate calls
            // AppController.getDeviceMetrics before this runs.
            int width = ScreenMetrics.Width;
            int height = ScreenMetrics.Height;
            AppLogger.logDebug(LOG, "playVideo " + width + ", " + height);
            FrameLayout frameLayout = findViewById(R.id.videoSurfaceContainer);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(frameLayout, width, height);
            PlayerView playerView = findViewById(R.id.player_view);
            player = new VideoPlayer(this, playerView);
            String path = "asset:///introvideo.mp4";
            AppLogger.logDebug(LOG, "playVideo path " + "playVideo " + path);
            // The callback is registered before the source is set, so the end of playback reaches
            // OnPlayerStateEnd.
            player.setCallBackListener(this);
            player.setVideoSourcePath(this, path, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is disabled while the intro video plays.
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape is requested again after every configuration change.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unregisterInternetEvents();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_splash_video);
        AppController.getInstance().getDeviceMetrics();
        PreferenceData.getInstance().removeKey("DataFetched");
        playVideo();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.releasePlayer();
            player = null;
        }
        pm = null;
        AppLogger.logDebug(LOG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppConstants.IsAppInForeground = false;
        if (player != null) {
            player.getExoPlayer().setPlayWhenReady(false);
        }
        // The screen state is sampled at pause time so that onResume can tell which kind of
        // interruption happened.
        pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // isInteractive is used on API 20 and later; older devices fall back to isScreenOn.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH){
                IsScreenON = pm.isInteractive();
            }else {
                IsScreenON = pm.isScreenOn();
            }
        }
        // A screen that is off at pause is taken as a power-button press; a screen that is on is
        // taken as a home press.
        if(!IsScreenON) {
            IsPowerButtonPressed = true;
            IsHomeButtonPressed = false;
            AppLogger.logDebug(LOG,"onPause IsScreenOff");
        }else {
            IsPowerButtonPressed = false;
            IsHomeButtonPressed = true;
            AppLogger.logDebug(LOG,"onPause IsScreenOn");
        }
        AppLogger.logDebug(LOG,"onPause " +IsScreenON +", " +IsPowerButtonPressed+", "+IsHomeButtonPressed);
    }

    @Override
    protected void onResume() {
        AppConstants.IsStartBgMusic = false;
        super.onResume();
        try {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // The screen is kept on while the video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppLogger.logDebug(LOG, "onResume " + ScreenMetrics.Width + ", " + ScreenMetrics.Height);
        AppConstants.IsAppInForeground = true;
        pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH){
            IsScreenON = pm.isInteractive();
        }else {
            IsScreenON = pm.isScreenOn();
        }

        AppLogger.logDebug(LOG,"onResume "+IsScreenON +", " +IsPowerButtonPressed+", "+IsHomeButtonPressed);
        // After a home press, the same player reloads the intro source with the listener attached
        // again.
        if(!IsPowerButtonPressed && IsHomeButtonPressed) {
            if(player != null) {
                String path = "asset:///introvideo.mp4";
                AppLogger.logDebug(LOG, "playVideo path " + "onResume " + path);
                player.setCallBackListener(this);
                player.setVideoSourcePath(this, path, false);
            }
        }else if(IsPowerButtonPressed){
            navigateNextScreen();
        }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnPlayerStateBuffering() {

    }

    @Override
    public void OnPlayerStateReady() {

    }

    @Override
    public void OnPlayerStateIdle() {

    }

    /**
     * This callback is the only place in normal playback that ends the intro.
     */
    @Override
    public void OnPlayerStateEnd() {
        navigateNextScreen();
    }
}
