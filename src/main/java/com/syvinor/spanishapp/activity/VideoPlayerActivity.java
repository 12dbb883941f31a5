/*
 * Hosts VideoPlayerFragments in landscape, passing it the intent's "player_property" bundle as its
 * arguments. Network changes, activity results, back presses, the power key and local-notification
 * video lists are all forwarded to that fragment. On pause, the shared download-progress map is
 * written to PreferenceData, and PlaybackState is cleared when the activity is finishing. On
 * resume, background music is paused and any pending notification video id in AppConstants is
 * played once, then cleared. MediaState is a static holder for a remote-media flag and the name of
 * the playing video.
 */
package com.syvinor.spanishapp.activity;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import app.log.AppLogger;
import app.notification.LocalNotificationHandler;
import lib.core.app.listener.ActivityCallbacks;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.fragment.VideoPlayerFragments;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.model.PlaybackState;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.BackgroundMusicPlayer;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.DateFormatter;
import com.syvinor.spanishapp.utility.PreferenceData;

import java.util.ArrayList;
import java.util.Map;

public class VideoPlayerActivity extends AppBaseActivity implements DateFormatter.NetworkChangeListener,
        ActivityCallbacks, ComponentCallbacks2 {
    public static final String LOG = "VideoPlayerActivity";
    /**
     * VP_PROPERTY_BUNDLE_KEY is the only one of these keys this class reads; its bundle becomes
     * the fragment's arguments.
     */
    public static final String VP_PROPERTY_BUNDLE_KEY = "player_property";
    public static final String VP_PLAYING_FROM_KEY = "playingFromKey";
    public static final String VP_PLAYLIST_KEY = "myPlaylist";
    public static final String VP_RECOMMENDED_LIST_KEY = "isRecommendedList";
    public static final String VP_VIDEO_ID_KEY = "videoId";
    public static final String VP_PROPERTY_HLS_KEY = "player_hls";
    public static final String VP_PROPERTY_LANGUAGE_KEY = "player_language";

    /**
     * This is set in setUpView. The network, activity-result and back handlers use it without a
     * null check, so they rely on setUpView having succeeded.
     */
    public VideoPlayerFragments mVideoPlayerFragment = null;

    /**
     * Each map entry is stored under its own key with its integer progress; a null or empty map
     * writes nothing.
     */
    private void saveConstantData2Preference() {
        if (AppConstants.mVideoDownloadProgressMap != null && AppConstants.mVideoDownloadProgressMap.size() > 0) {
            for (Map.Entry<String, Integer> updateProgressMap : AppConstants.mVideoDownloadProgressMap.entrySet()) {
                PreferenceData.getInstance().setData(updateProgressMap.getKey(), updateProgressMap.getValue());
            }
        }
    }

    private void setUpView() {
        try {
            mVideoPlayerFragment = VideoPlayerFragments.newInstance();
            FragmentTransaction transactionFra = getSupportFragmentManager().beginTransaction();
            // The transaction is added to the back stack, so popping it removes the player
            // fragment.
            transactionFra.addToBackStack(null);
            transactionFra.add(R.id.playerViewContainer, mVideoPlayerFragment);
            // The arguments are set before commit, while the fragment is not yet attached.
            mVideoPlayerFragment.setArguments(getIntent().getBundleExtra(VideoPlayerActivity.VP_PROPERTY_BUNDLE_KEY));
            transactionFra.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void AppLastActiveTimeStamp(long appActiveTimeStamp) {

    }

    @Override
    public void OnCancelBtnClickListener(int which) {

    }

    @Override
    public void OnDateTimeChanged() {

    }

    @Override
    public void OnDialogDownloadBtnClickListener(int which) {

    }

    /**
     * Online, the black layer is cleared in mode 1 and the fragment is told the network is
     * available. Offline, a streaming URL reports the loss to the fragment. A downloaded video
     * clears the layer in mode 3 and reports true, because it keeps playing from its local file.
     */
    @Override
    public void OnNetworkChanged(boolean isOnline) {
        super.OnNetworkChanged(isOnline);
        if (isOnline) {
            mVideoPlayerFragment.setBlackLayer(false, 1);
            mVideoPlayerFragment.setNetworkChangedListener(true);
            AppLogger.logDebug(LOG, "SubscriptionValidation" + " 12 " + "PaidSubscriptionIsAvailable" + " internet on ");
        } else {
            AppLogger.logDebug(LOG, "SubscriptionValidation" + " 12 " + "PaidSubscriptionIsAvailable" + " internet off");
            if (PlaybackState.getInstance().isStreamingUrl()) {
                AppLogger.logDebug(LOG, "setNetworkChangedListener" + " CheckPathAndPlayVideo internet off activity");
                AppLogger.logDebug(LOG, "setNetworkChangedListener" + " setBlackLayer2");
                mVideoPlayerFragment.setNetworkChangedListener(false);
            } else {
                AppLogger.logDebug(LOG, "SubscriptionValidation" + " 12 " + "PaidSubscriptionIsAvailable" + " internet off downloaded video");
                mVideoPlayerFragment.setBlackLayer(false, 3);
                mVideoPlayerFragment.setNetworkChangedListener(true);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-down animation is set right after finish so that it applies to this exit.
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent returnedIntent) {
        // This activity is registered as current again, because control is returning from another
        // screen.
        AppController.getInstance().setCurrentActivity(this);
        AppLogger.logDebug(LOG, "onActivityResult--------------------------------------- ");
        // A request or result code of 2308 returns here without further handling.
        if (2308 == requestCode || (2308 == resultCode)) {
            // Results carrying code 2308 need no handling here.
        } else {
            AppLogger.logDebug(LOG, "onActivityResult--------------------------------------- " + resultCode + ", " + requestCode);
            // Only a successful request 204 removes ads. A cancelled 204 falls through to the last
            // branch and refreshes the video list.
            if (resultCode == Activity.RESULT_OK && requestCode == 204) {
                AppLogger.logDebug(LOG, "Remove Ads IN_APP_PURCHASE");
                mVideoPlayerFragment.handleRemoveAds();
            } else if (requestCode == AppConstants.PARENTAL_RESULT) {
                if (resultCode == Activity.RESULT_OK) {
                    mVideoPlayerFragment.parentalResult(true);
                } else {
                    mVideoPlayerFragment.parentalResult(false);
                }
            } else {
                mVideoPlayerFragment.refreshVideoList();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the internet view is showing or the fragment's lock is enabled;
        // otherwise it acts like the home icon.
        if (AppManager.getInstance().getSubscriptionValidation().checkActiveInternetViewShown(this)) {
            return;
        }
        if (mVideoPlayerFragment.isLockEnabled) {
            return;
        }
        mVideoPlayerFragment.homeIconPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_video_player);
        VideoDataStore.getInstance().mSecondPosShowedList.clear();
        // Calling finish() does not end onCreate, so the remaining setup still runs after it.
        if (VideoDataStore.getInstance().getPlistData() == null) {
            finish();
        }
        AppController.getInstance().getDeviceMetrics();
        VideoDataStore.getInstance().getmHelpView().clear();
        // A pending streaming-quality change is cleared when the player starts fresh.
        if (PlaybackState.getInstance().isStreamingVideoQualityChange()) {
            PlaybackState.getInstance().setIsStreamingVideoQualityChange(false);
        }
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setUpView();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The power and menu keys are consumed; a power press is also passed on to the fragment
        // when one exists.
        if (event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
            if (mVideoPlayerFragment != null) {
                mVideoPlayerFragment.SetPowerButtonPressed();
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveConstantData2Preference();
        AppConstants.IsAppInForeground = false;
        // Playback state is cleared only when the activity is really closing, not when it is just
        // paused.
        if (isFinishing()) {
            PlaybackState.getInstance().clearInstance();
        }
    }

    @Override
    protected void onResume() {
        AppConstants.IsStartBgMusic = false;
        super.onResume();
        BackgroundMusicPlayer.getInstance().pauseMusic();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        AppConstants.IsAppInForeground = true;
        AppController.getInstance().setCurrentActivity(this);

        // onResume runs on the main thread, so runOnUiThread executes this block right away.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String mLocalNotifyVideoId = AppConstants.LocalNotificationVideoId;
                AppLogger.logDebug(LOG, "mLocalNotifyVideoId ");
                if(!CommonUtils.isNullOrEmpty(mLocalNotifyVideoId)) {
                    // The shared id is cleared before playback starts, so each notification video
                    // plays only once.
                    AppConstants.LocalNotificationVideoId = null;
                    LocalNotificationHandler.Companion.getInstance().LocalVideoNotifyPlayVideo(mLocalNotifyVideoId,false);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * The list is forwarded only when the fragment has been created.
     */
    public void refreshLocalNotifyVideoList(ArrayList<String> videoIdList, boolean isCategory) {
        if (mVideoPlayerFragment != null) {
            mVideoPlayerFragment.refreshLocalNotifyVideoList(videoIdList, isCategory);
        }
    }

    /**
     * These fields are static, so every instance and every caller shares one value until it is set
     * again.
     */
    public static class MediaState {
        private static boolean isMediaAvailable = false;
        private static String mPlayingVideoName = null;

        public static String getPlayingVideoName() {
            return mPlayingVideoName;
        }

        public static boolean isRemoteMediaAvailable() {
            return isMediaAvailable;
        }

        public static void setIsRemoteMediaAvailable(boolean isAvailable) {
            isMediaAvailable = isAvailable;
        }

        public static void setPlayingVideoName(String videoName) {
            mPlayingVideoName = videoName;
        }
    }
}
