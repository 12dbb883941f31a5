package com.syvinor.spanishapp.fragment;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import app.core.common.network.ConnectionClassManager;
import activeinternet.dialog.DropDownMenuView;
import app.core.common.listener.PlaybackControlListener;

import app.log.AppLogger;
import app.tasks.RecommendedCallback;
import app.core.common.network.ConnectionQuality;
import app.core.common.listener.ActivityCallbacks;
import app.core.common.media.progress.ProgressListener;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.VideoPlayerActivity;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.customview.TimerLimitView;
import com.syvinor.spanishapp.customview.PlayerController;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.model.PlaybackState;
import com.syvinor.spanishapp.timer.TimesUpTrigger;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.TimerListener;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.u;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.g0;
import com.google.android.gms.cast.framework.c_2;
import com.google.android.gms.cast.framework.r;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Video player screen for the local player and cast sessions. It also handles the timer limit
 * dialog, quality panel and network changes, and moves to the next video when a cast item ends.
 */
public class VideoPlayerFragments extends Fragment implements View.OnClickListener, View.OnTouchListener, PlayerController.ControllerListener,
        PlaybackControlListener, ActivityCallbacks, TimerLimitView.TimerDialogCallback, DropDownMenuView.SelectionListener,
        PlayerController.ControllerVisibilityListener, Player.b_2, ProgressListener, AudioManager.OnAudioFocusChangeListener,
        View.OnLongClickListener, TimerListener, RecommendedCallback,
        com.google.android.gms.common.api.l<com.google.android.gms.cast.framework.media.d.c_2>,
        com.google.android.gms.cast.framework.media.d.e {

    private PlayerController controller;
    private GestureDetector detector;
    private Handler handler;
    private VideoPlayerActivity videoPlayerActivity;
    private ConnectionClassManager mConnectionClassManager;
    private boolean IsFullScreenHeaderTouched;
    private TimerLimitView setTimerDialogView;
    private CustomTextView mTimerCountTxt, mTimerStatusTxt;
    private RelativeLayout mClockLyt;
    private RelativeLayout mQualityPanelLyt;
    private RelativeLayout.LayoutParams mQualityPanelLytParams;
    private int mVPlayerWidth;
    private com.google.android.gms.cast.framework.media.d remoteMediaClient;
    private boolean isNextPreviousOrThumbClicked;
    private boolean castSeeked;
    public boolean isLockEnabled;
    private boolean isAdLoading;
    private TextView mChromeCastTxtView;
    public com.google.android.gms.cast.framework.d mCastSession;
    private c_2 mCastContext;
    /**
     * One final instance, so the listener registered in onResume is always the same object.
     */
    private final r<com.google.android.gms.cast.framework.d> mSessionManagerListener =
            new SessionListener();
    private com.google.android.gms.cast.framework.e mCastStateListener;
    private boolean isMediaSuccess;
    private BandwidthStateListener mListener;
    private ArrayList<String> myPlayList;
    private ArrayList<String> mPreviousPlayList;
    private long resumePosition;
    private boolean isUserInPlayerState, isPlayerScreenAlive, isTimeLimitAfterAdShown, isBackHomePressed;
    private boolean isBlackViewVisible;
    private u mCurrentVideoSource;
    public com.google.android.exoplayer2.s0 exoPlayer;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private boolean isRecommendedVideoList, isClicked;
    private String isRecommendedLanguage;

    @Override
    public void pause() {
        setUserInPlayerState(false);
        AppLogger.logDebug("SingleVideoPlayer", " pause called isRemoteMediaAvailable " + VideoPlayerActivity.MediaState.isRemoteMediaAvailable());
        int place = 6;//pause
        AppController.getInstance().trackFbEvent("UI_Action", "Video Player Pause", "Video Player Pause", "VideoPlayer", true);

        // With a connected cast session the pause goes to the remote controls. Otherwise the local
        // player is paused and its position stored.
        if (mCastSession != null && mCastSession.b()) {
            controller.setPlayIcon();
            OnPauseButtonPressed();
        } else {
            if (IsPlayerAvailable()) {
                AppLogger.logDebug("SingleVideoPlayer", "onPlayerStateUsingPlayModeFlag pause setPlayWhenReady false ---->>>>");
                exoPlayer.a(false);
                SetEncryptDecryptLoaderVisibility(false, place);
                // The position is stored after pausing so a later resume or reconnect can seek to
                // it.
                PlaybackState.getInstance().setVideoCurrentPos(getCurrentPosition(), 12);
                AppLogger.logDebug("SingleVideoPlayer", "onPlayerStateUsingPlayModeFlag pause called --->>>> ");
            }
        }
    }

    @Override
    public void qualitySettings(int code) {
        AppController.getInstance().trackFbEvent("UI_Action", "Video Player Quality Settings", "Video Player Quality Settings", "VideoPlayer", true);
        if (mQualityPanelLyt.getVisibility() == View.VISIBLE) {
            mQualityPanelLyt.setVisibility(View.GONE);
        } else {
            mQualityPanelLyt.setVisibility(View.VISIBLE);
        }
        // Both branches call setArrowPositionFullScreen; only the windowed branch also moves the
        // panel's left margin.
        if (isFullScreen()) {
            setArrowPositionFullScreen();
        } else {
            setArrowPositionFullScreen();
            // align the quality panel near the right edge of the centred player
            int qualityTxtLyt = (int) ((ScreenMetrics.Width - mVPlayerWidth) / 2.0f + mVPlayerWidth
                    - mQualityPanelLytParams.width * (ScreenMetrics.DeviceRatio > 2.06f ? 0.89f : 0.795f));
            AppLogger.logDebug("SingleVideoPlayer", "qualitySettings mAnchorLytParam: " + ScreenMetrics.Width
                    + ", " + mVPlayerWidth + ", " + mQualityPanelLytParams.width + ", " + qualityTxtLyt + ", " + ScreenMetrics.DeviceRatio);
            mQualityPanelLytParams.leftMargin = qualityTxtLyt;
            mQualityPanelLyt.setLayoutParams(mQualityPanelLytParams);
        }
    }

    @Override
    public void onProgressUpdated(long l, long l1) {
        long diff = l1 - l;
        AppLogger.logDebug("CAST_VIDEO", "onProgressUpdated l " + l + "-l1--" + l1 + ">>> " + diff + " <<<< " + isPlaying() + ", isMediaSuccess " + isMediaSuccess);
        AppLogger.logDebug("CAST_VIDEO", "onProgressUpdated isMediaSuccess " + isMediaSuccess);
        // castSeeked is a one-shot flag: the first progress update after a cast seek hides the
        // loader and clears it.
        if (castSeeked) {
            castSeeked = false;
            SetEncryptDecryptLoaderVisibility(false, 12);
        }
        if (isPlaying() && mCastSession.b()) {
            playerStopFunction();
        }
        // Only a remaining time in (0, 1200] counts as the cast video ending: with l = 58900 and
        // l1 = 60000 the gap is 1100 and this branch runs, while a gap of 0, such as when both
        // values are still 0 before media loads, falls through to the seek branch.
        if (diff <= 1200 && diff > 0) {
            // the cast video is about to finish
            if (AppConstants.IsAppInForeground) {
                AppLogger.logDebug("SingleVideoPlayer Cast", "onProgressUpdated ggggg " + diff);
                if (isMediaSuccess) {
                    isMediaSuccess = false;
                }
                AppLogger.logDebug("CAST_VIDEO", "onProgressUpdated app in foreground ");
                remoteMediaClient.a(this);
                // isClicked is set before NextPreviousArrowClicked so the move to the next item
                // runs with the flag already in place.
                isClicked = true;
                int place = 20181;
                NextPreviousArrowClicked(2, place);
                AppLogger.logDebug("CAST_VIDEO", "onProgressUpdated app in background ");
            } else {
                AppLogger.logDebug("CAST_VIDEOsss", "onProgressUpdated to seek called bg");
                // Progress ticks keep arriving inside the 1200 window, so any pending runnable is
                // removed before reposting. This leaves just one castBgVideoFinish queued, 1000 ms
                // after the last tick.
                handler.removeCallbacks(castBgVideoFinish);
                handler.postDelayed(castBgVideoFinish, 1000);
            }
        } else {
            AppLogger.logDebug("CAST_VIDEO", "onProgressUpdated to seek " + remoteMediaClient.p() + ", " + remoteMediaClient.g());
            if (VideoPlayerActivity.MediaState.isRemoteMediaAvailable() && remoteMediaClient.p()) {
                controller.setPauseIcon();
                RemoteMediaPlayerUpdateStreamPosition(l, l1);
            }
        }
    }

    private Runnable castBgVideoFinish;

    /**
     * Keeps the latest quality reported by ConnectionClassManager in mConnectionClass; it is
     * registered in onResume.
     */
    private class BandwidthStateListener implements ConnectionClassManager.BandwidthChangeListener {
        @Override
        public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
            mConnectionClass = bandwidthState;
        }
    }

    @Override
    public void seekTo(int time) {
        try {
            // Seeks are ignored while an ad plays or without a player; failures are only logged.
            if (IsPlayerAvailable() && !isPlayerPlayingAd()) {
                AppLogger.logDebug("SingleVideoPlayer", "seek to " + time);
                exoPlayer.a((long) time);
            }
        } catch (Exception e) {
            AppLogger.logDebug("SingleVideoPlayer", "seek to error" + e.getLocalizedMessage());
        }
    }

    @Override
    public void seekBarStartTracking(SeekBar seekBar) {
        AppLogger.logDebug("SingleVideoPlayer", "seekBarStartTracking called ");
        if (VideoPlayerActivity.MediaState.isRemoteMediaAvailable()) {
            OnSeekBarTrackStart(seekBar);
        } else {
            // Local streams need no action when tracking starts; only the remote path forwards the
            // seek bar.
            if (isStreamingUrl()) {
                AppLogger.logDebug("SingleVideoPlayer", "onInfo what seekBarStartTracking  MEDIA_INFO_BUFFERING_START ");
            }
        }
    }

    @Override
    public void seekBarStopTracking(SeekBar seekBar) {
        AppLogger.logDebug("SingleVideoPlayer", "seekBarStopTracking called " + VideoPlayerActivity.MediaState.isRemoteMediaAvailable());
        if (VideoPlayerActivity.MediaState.isRemoteMediaAvailable()) {
            OnSeekBarTrackStop(seekBar);
        } else {
            AppLogger.logDebug("SingleVideoPlayer", "onInfo what seekBarStopTracking  MEDIA_INFO_BUFFERING_START ");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Restoring must read the parameters back under this same key.
        outState.putParcelable("track_selector_parameters", trackSelectorParameters);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerNoisyReceiver();
        setPlayerScreenAlive(true);
        videoPlayerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        AppLogger.logDebug("SingleVideoPlayer", "onResume -------------------------------------- isTimeLimitAfterAdShown " + isTimeLimitAfterAdShown + ", " + isPlayerScreenAlive());
        int place = 4;//resume
        try {
            // Start bandwidth monitoring
            mConnectionClassManager.register(mListener);
            AppLogger.logDebug("SingleVideoPlayer", "onResume -- WaitingForTimesUp " + AppConstants.WaitingForTimesUp);
            // While a times-up trigger is pending, resume stops here. Player setup and cast
            // listener registration are skipped until a later resume.
            if (AppConstants.WaitingForTimesUp) {
                TimesUpTrigger.PendingTrigger(getActivity());
                return;
            }
            if (AppConstants.Times_up) {
                AppLogger.logDebug("SingleVideoPlayer", "onResume streaming video resume state ConstantData.Times_up " + AppConstants.Times_up);
                // Times_up is cleared before parentalResult(true), so the times-up handling runs
                // once per flag set.
                AppConstants.Times_up = false;
                setHomeButtonPressed(false);
                parentalResult(true);
            }

            // This threshold must match onStart and onStop. Above it the player is created in
            // onStart, so resume only restarts playback; otherwise resume creates the player
            // itself.
            if (g0.a > 23 && exoPlayer != null) {
                AppLogger.logDebug("SingleVideoPlayer", "onResume -- > than 23 exoPlayer is not null");
                if (isLockEnabled()) {
                    AppLogger.logDebug("SingleVideoPlayer", "onResume -- > than 33 exoPlayer is not null");
                    setHomeButtonPressed(false);
                    boolean shouldResume = true;
                    playMedia(shouldResume);

                } else {
                    if (isAdLoading) {
                        AppLogger.logDebug("SingleVideoPlayer", "onResume -- > than 43 exoPlayer is not null");
                        onPlayerStateUsingPlayModeFlag();
                    }
                }

            } else {
                AppLogger.logDebug("SingleVideoPlayer", "onResume -- < than 23 exoPlayer is null");
                if (isLockEnabled()) {
                    setHomeButtonPressed(false);
                }
                InitializeExoPlayer(place);
            }
            if (mCastContext != null) {
                mCastContext.a(mCastStateListener);
                mCastContext.d().a(mSessionManagerListener, com.google.android.gms.cast.framework.d.class);
            }
            if (mCastSession == null)
                mCastSession = c_2.a(getActivity()).d().b();
            if (remoteMediaClient != null)
                updateCastIndex(remoteMediaClient.b());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parentalResult(boolean result) {
        AppLogger.logDebug("SingleVideoPlayer", "is prepared call In offline parentalResult() video resume state " + result);
        AppLogger.logDebug("SingleVideoPlayer", " parentalResult called ");
        if (AppConstants.isNetworkDialogOpened) {
            if (checkActiveInternetAvailable()) {
                if (AppManager.getInstance().getSubscriptionValidation().checkActiveInternetViewShown(getActivity())) {
                    if (AppManager.getInstance().getSubscriptionValidation().getScreenCode() == 1027)
                        AppManager.getInstance().getSubscriptionValidation().closeActiveInternetView(getActivity());
                }
            }
        }
        // true closes the back-home dialogs and opens the timer. false unlocks when no timer runs;
        // otherwise playback resumes according to the user's player state.
        if (result) {
            if (null != setTimerDialogView) {
                if (isBackHomePressed()) {
                    setBackHomePressed(false);
                    AppManager.getInstance().getSubscriptionValidation().closeActiveDialogView(getActivity());
                    if (PreferenceData.getInstance().getData("parental_control") == 1) {
                        DropDownMenuView dropDownMenuView = AppManager.getInstance().getParentalControlDialog();
                        if (dropDownMenuView != null) {
                            if (dropDownMenuView.isVisible()) {
                                dropDownMenuView.dismiss();
                            }
                        }
                    }
                }
                setTimerDialogView.setStartTimerButtonVisibility();
            }
            openTimer(true);
        } else {
            if (!AppConstants.Timer_started) {
                unLock();
            } else {
                playMedia(isUserInPlayerState());
            }
        }
    }

    @Override
    public void onSetTimerCloseBtnPressed() {
        AppLogger.logDebug("SingleVideoPlayer", "onSetTimerCloseBtnPressed ");
        openTimer(false);
        afterSetTimeLimitDialogClosed();
    }

    @Override
    public void onSetTimerStartBtnPressed(int setTimeMinute, String estTime) {
        // Only values above 1 use the plural string, so both 1 and 0 use the singular one: 5 shows
        // "5" followed by the minutes text.
        if (setTimeMinute > 1)
            mTimerCountTxt.setText(String.format("%s %s", setTimeMinute + "", getString(R.string.timer_minutes)));
        else
            mTimerCountTxt.setText(String.format("%s %s", setTimeMinute + "", getString(R.string.timer_minute)));
        openTimer(false);
        mTimerCountTxt.setVisibility(View.VISIBLE);
        mTimerStatusTxt.setText(estTime);
        mClockLyt.setVisibility(View.VISIBLE);
        afterSetTimeLimitDialogClosed();
    }

    @Override
    public void onSetTimerStopBtnPressed() {
        AppLogger.logDebug("SingleVideoPlayer", " onSetTimerStopBtnPressed called ");
        openTimer(false);
        mTimerCountTxt.setVisibility(View.GONE);
        mTimerStatusTxt.setText(getString(R.string.timer_stopped));
        mClockLyt.setVisibility(View.VISIBLE);
        afterSetTimeLimitDialogClosed();
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.g trackSelections) {
        AppLogger.logDebug("SingleVideoPlayer", "Listener-onTracksChanged...");
        updateAndPost();
        reSetUserSelectedHlsMode();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same g0.a threshold as onStop, so creation here and release there stay paired.
        if (g0.a > 23) {
            int mode = 3;
            InitializeExoPlayer(mode);
        }
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setClockLytParams();
        setEXOPlayer();
        initializeChromeCast();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Above the threshold the player is released on every stop and rebuilt in onStart.
        if (g0.a > 23) {
            int mode = 1;
            releasePlayer(mode);
        }

        // Views are cleared only when the activity is finishing, so stops that keep the activity
        // alive keep them.
        if(videoPlayerActivity.isFinishing()) {
            clearView();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.id_vp_fullscreen_header:
                // A header touch makes the next surface event skip the gesture detector once; the
                // flag is reset after that event.
                IsFullScreenHeaderTouched = true;
                break;
            case R.id.videoSurfaceContainer:
                int action = event.getAction();
                if (!IsFullScreenHeaderTouched) {
                    if (detector != null) {
                        detector.onTouchEvent(event);
                        // true is returned only when the detector received the event.
                        return true;
                    }
                }
                IsFullScreenHeaderTouched = false;
                return false;
        }
        return false;
    }

    public void refreshLocalNotifyVideoList(ArrayList<String> list, boolean isRecommendedVideoList) {
        // The previous playlist is cleared even when the new list is empty, which leaves the
        // current playlist unchanged. A null list throws inside the try and is only printed.
        mPreviousPlayList.clear();
        try {
            if (list.size() > 0) {
                isRecommendedLanguage = AppConstants.LocalNotificationVideoLanguage;
                // The notification language is copied and then cleared, so it is consumed by a
                // single refresh.
                AppConstants.LocalNotificationVideoLanguage = "";
                this.isRecommendedVideoList = isRecommendedVideoList;
                AppLogger.logDebug("SingleVideoPlayer Cast", "refreshLocalNotifyVideoList video 1 " + this.isRecommendedVideoList
                        + ", " + isRecommendedLanguage + ", " + list.toString());
                setAdapterSelectedPos(0);
                myPlayList.clear();
                myPlayList.addAll(list);
                updateAdapterPosition();
                // The source, resume position and stored position are reset before
                // CheckPathAndPlayVideo so the new list starts from its first item at 0.
                mCurrentVideoSource = null;
                setHomeButtonPressed(false);
                resumePosition = 0;
                PlaybackState.getInstance().setVideoCurrentPos(0, 3);
                CheckPathAndPlayVideo();
                setVideoTitleTxt();
                // A player still holding a later position is moved back to 0.
                if (getCurrentPosition() > 0) {
                    seekTo(0);
                    if (isLockEnabled()) {
                        exoPlayer.a(true);
                    }
                }
                SetSmoothScrollTo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshVideoList() {
        if (getPlaylistSize() == 0) {
            videoPlayerActivity.finish();
        }
        setAdapterSelectedPos(0);
        updateAdapterPosition();
        CheckPathAndPlayVideo();
        setVideoTitleTxt();
    }

    public void setBlackLayer(boolean isTrue, int place) {
        AppLogger.logDebug("SingleVideoPlayer Cast", "setBlackLayer isTrue " + isTrue + ", place ==== " + place);
        if (isTrue) {
            // The message is set only when the view changes from GONE, so repeated calls with true
            // do not rewrite it.
            if (mChromeCastTxtView != null && mChromeCastTxtView.getVisibility() == View.GONE) {
                mChromeCastTxtView.setVisibility(View.VISIBLE);
                mChromeCastTxtView.setText(videoPlayerActivity.getResources().getString(R.string.vp_no_internet_msg));
            }
            isBlackViewVisible = true;
            SetEncryptDecryptLoaderVisibility(false, 11);
            if (controller != null) {
                controller.controlSeekBar(false);
                controller.setPlayIcon();
                controller.setAlpha(true);
            }
        } else {
            isBlackViewVisible = false;
            if (controller != null) {
                controller.setAlpha(false);
            }
            if (mChromeCastTxtView != null && mChromeCastTxtView.getVisibility() == View.VISIBLE) {
                mChromeCastTxtView.setVisibility(View.GONE);
            }
        }
    }

    public void setNetworkChangedListener(boolean isConnected) {
        try {
            // playback is handled by the cast receiver while a session is active
            if (mCastContext != null && mCastSession != null && (mCastSession.c() || mCastSession.b())) {
                AppLogger.logDebug("SingleVideoPlayer", "setNetworkChangedListener chrome cast connected, isUserInPlayerState " + isUserInPlayerState);
                return;
            }
            if (exoPlayer != null) {
                if (isConnected) {
                    AppLogger.logDebug("SingleVideoPlayer", "setNetworkChangedListener streaming/download video start state "
                            + PlaybackState.getInstance().getVideoCurrentPos());
                    // The stored source is reused only when the user did not switch videos.
                    // Otherwise the current item is restarted through NextPreviousArrowClicked.
                    if (mCurrentVideoSource != null && !isNextPreviousOrThumbClicked()) {
                        if (isStreamingUrl()) {
                            AppLogger.logDebug("SingleVideoPlayer", "setNetworkChangedListener mCurrentVideoSource is not null");
                            // A streaming source is prepared again after reconnect and then sought
                            // to the position saved when the connection dropped.
                            exoPlayer.a(mCurrentVideoSource, true, true);
                            seekTo(PlaybackState.getInstance().getVideoCurrentPos());
                            onPlayerStateUsingPlayModeFlag();
                        } else {
                            onPlayerStateUsingPlayModeFlag();
                        }
                    } else {
                        AppLogger.logDebug("SingleVideoPlayer", "setNetworkChangedListener mCurrentVideoSource is null, initialize video, play same video");
                        NextPreviousArrowClicked(2, 20180);
                    }
                } else {
                    AppLogger.logDebug("SingleVideoPlayer", "setNetworkChangedListener streaming/download offline video pause state");
                    AppLogger.logDebug("SingleVideoPlayer", "onPlayerStateUsingPlayModeFlag setNetworkChangedListener setPlayWhenReady false ---------------->>>>>>>>>>");
                    // The position is saved before pausing so the reconnect branch can seek back
                    // to it.
                    PlaybackState.getInstance().setVideoCurrentPos(getCurrentPosition(), 4);
                    exoPlayer.a(false);
                    setBlackLayer(true, 3);
                }
            } else {
                // Without a player, any network change only creates one.
                InitializeExoPlayer(6);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
