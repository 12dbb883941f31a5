/*
 * Shows the bundled times-up video full screen in landscape, with a lock button that opens the
 * parental screen. onCreate sizes the lock button from ScreenMetrics, builds a VideoPlayer over
 * the video container and wires the button to ActivityNavigator. A RESULT_OK answer to
 * PARENTAL_RESULT sets AppConstants.Times_up, clears isTimesUpScreenCalled and finishes. Playback
 * pauses in onPause and reloads from the asset in onResume, which may rebuild the player. Back
 * presses are swallowed, and onDestroy releases the player before telling ActivityNavigator the
 * screen has closed.
 */
package com.syvinor.spanishapp.timer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import app.log.AppLogger;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.AppBaseActivity;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.manager.ActivityNavigator;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.SoundPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import app.core.feature.player.VideoPlayer;

import java.util.Map;

public class TimesUpActivity extends AppBaseActivity {
    /**
     * Created by playVideo and possibly replaced in onResume. It stays null if playVideo throws
     * before construction, so every lifecycle use checks it for null first.
     */
    private VideoPlayer player;
    private static final String log_tag = "TimesUpActivity";
    /**
     * Set in onCreate and read by the lock button's click listener, which opens the parental
     * screen from it.
     */
    private Activity mContext;

    /**
     * Sizes the video container to the full screen metrics, creates a VideoPlayer bound to
     * player_view and loads the bundled asset with false as the last argument. Any exception is
     * printed and swallowed, which can leave player null or still pointing at an older instance.
     */
    private void playVideo() {
        try {
            FrameLayout videoContaierLyt = findViewById(R.id.videoSurfaceContainer);
            int deviceWidth = ScreenMetrics.Width;
            int deviceHeight = ScreenMetrics.Height;
            AppLogger.logDebug(log_tag, "playVideo " + deviceWidth + ", " + deviceHeight);

            // Stretches the container to ScreenMetrics Width by Height, which onCreate asks
            // AppController to refresh before this runs.
            LayoutParamsHelper.INSTANCE.setRelativeParams(videoContaierLyt, deviceWidth, deviceHeight);
            PlayerView player_view = findViewById(R.id.player_view);
            player = new VideoPlayer(TimesUpActivity.this, player_view);
            String videoPath = "asset:///timesup.mp4";
            AppLogger.logDebug(log_tag, "playVideo path " + videoPath);
            player.setVideoSourcePath(TimesUpActivity.this, videoPath, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void OnNetworkChanged(boolean isInternetOn) {

    }

    @Override
    public void OnDateTimeChanged() { }

    /**
     * The SuppressLint silences the missing-super warning. Only PARENTAL_RESULT with RESULT_OK is
     * acted on; any other request code or result code is ignored.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AppConstants.PARENTAL_RESULT) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    AppLogger.logDebug(log_tag, "onActivityResult releasePlayer");
                    // Both global flags are set before finish, so they already hold their new
                    // values when onPause and onDestroy run.
                    AppConstants.Times_up = true;
                    AppConstants.isTimesUpScreenCalled = false;
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-requests sensor landscape on every configuration change, as onCreate and onResume
        // also do.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * The empty body consumes back presses without calling super, so the back key does not close
     * this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.time_up_bg_lyt);

        // Called before setTimeLockParams and playVideo, which both size views from ScreenMetrics.
        AppController.getInstance().getDeviceMetrics();
        setTimeLockParams();
        playVideo();
        // Assigned before the click listener is registered, so the handler always sees it set.
        mContext = TimesUpActivity.this;
        findViewById(R.id.id_times_up_lock_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays the click sound, then opens the parental screen with false; its answer
                // comes back through onActivityResult.
                SoundPlayer.playSound(R.raw.gamebuttonclicked);
                ActivityNavigator.getInstance().setParentalActivity(mContext, false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        AppLogger.logDebug(log_tag, "onDestroy");
        if (player != null) {
            player.releasePlayer();
        }
        // The player is released first, then ActivityNavigator is told this screen closed, and
        // only then does super.onDestroy run.
        ActivityNavigator.getInstance().setCloseActivity(TimesUpActivity.this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the app as backgrounded and only pauses playback instead of releasing it, so
        // onResume can reuse the same player.
        AppConstants.IsAppInForeground = false;
        if (player != null) {
            player.getExoPlayer().setPlayWhenReady(false);
        }
        // Persists the download-progress map on every pause.
        saveConstantData2Preference();
    }

    @Override
    protected void onResume() {
        // Cleared before super.onResume, so the flag is already false when the base class resumes.
        AppConstants.IsStartBgMusic = false;
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // Keeps the display awake while the video is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppConstants.IsAppInForeground = true;
        AppController.getInstance().setCurrentActivity(TimesUpActivity.this);
        AppLogger.logDebug(log_tag, "onResume ");
        try {
            // The existing player is reused when it exists and checkActiveInternetViewShown
            // returns false: the view is made visible and the asset is reloaded. Otherwise any old
            // player is released and playVideo builds a new one.
            if (player != null && !AppManager.getInstance().getSubscriptionValidation().checkActiveInternetViewShown(this)) {
                findViewById(R.id.player_view).setVisibility(View.VISIBLE);
                player.setVideoSourcePath(TimesUpActivity.this, "asset:///timesup.mp4", false);
                AppLogger.logDebug(log_tag, "onResume player is not null");
            } else {
                AppLogger.logDebug(log_tag, "onResume player is null");
                if (player != null) {
                    player.releasePlayer();
                }
                playVideo();
            }
            // Clears a pending LocalNotificationVideoId on the UI thread; null, empty, "null" and
            // "(null)" count as empty and are left as they are.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!CommonUtils.isNullOrEmpty(AppConstants.LocalNotificationVideoId)) {
                        AppConstants.LocalNotificationVideoId = null;
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLogger.logDebug(log_tag, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.logDebug(log_tag, "onStop");
    }

    /**
     * Writes each download-progress entry as an int preference under the map key. setData uses
     * apply, so the writes may not be on disk yet when onPause returns.
     */
    private void saveConstantData2Preference() {
        for (Map.Entry< String, Integer> entry : AppConstants.mVideoDownloadProgressMap.entrySet()) {
            PreferenceData.getInstance().setData(entry.getKey(), entry.getValue());
        }
    }

    /**
     * The button height is 8.5% of screen height, or 12% when DeviceRatio exceeds 2.0, and the
     * width follows the selector drawable's aspect ratio. Example: Height 1080 gives (int) 91.8 =
     * 91 px; a 200x100 icon then gives 91 / 100f * 200 = 182 px wide. The two middle margin
     * arguments get 15% of mLogoHeight and the outer two get 0.
     */
    private void setTimeLockParams() {

        Drawable selectorIcon = ContextCompat.getDrawable(this, R.drawable.selector_vp_fullscreen_unlock_btn);
        int imgHeight = (int) (ScreenMetrics.Height * 0.085f);
        if (ScreenMetrics.DeviceRatio > 2.0f) {
            imgHeight = (int) (ScreenMetrics.Height * 0.120f);
        }
        int oneWidth = selectorIcon.getIntrinsicWidth();
        int oneHeight = selectorIcon.getIntrinsicHeight();
        int imgWidth = (int) (imgHeight / (float) oneHeight * oneWidth);
        ImageButton free_times_up_subscribe_btn = findViewById(R.id.id_times_up_lock_btn);
        LayoutParamsHelper.INSTANCE.setRelativeParams(free_times_up_subscribe_btn, imgWidth, imgHeight, 0, (int) (AppConstants.mLogoHeight * 0.15f),
                (int) (AppConstants.mLogoHeight * 0.15f), 0);
    }
}
