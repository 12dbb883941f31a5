package com.syvinor.spanishapp.fragment;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.log.AppLogger;
import base.common.kit.callback.ActivityCallbacks;
import base.common.kit.callback.PlayerCallbacks;
import activeinternet.dialog.DropDownMenuView;
import base.common.kit.network.BandwidthMonitor;
import base.common.kit.network.ConnectionQuality;
import base.common.kit.network.DeviceBandwidthSampler;
import base.common.kit.player.state.PlayerStateListener;
import app.tasks.RecommendedTask;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.VideoPlayerActivity;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.customview.PlayerController;
import com.syvinor.spanishapp.customview.TimerLimitView;
import com.syvinor.spanishapp.manager.AnalyticsManager;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.model.PlaybackState;
import com.syvinor.spanishapp.model.VideoQualityPrefs;
import com.syvinor.spanishapp.utility.TimerListener;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.c_2;
import com.google.android.gms.common.api.ResultCallback;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

@SuppressWarnings("deprecation")
public class VideoPlayerFragments extends Fragment implements View.OnClickListener, View.OnTouchListener, PlayerController.ControllerListener, PlayerCallbacks, ActivityCallbacks,
        TimerLimitView.TimerDialogCallback, DropDownMenuView.SelectionListener, PlayerController.ControllerVisibilityListener, Player.EventListener, PlayerStateListener,
        AudioManager.OnAudioFocusChangeListener, View.OnLongClickListener, TimerListener, RecommendedTask.RecommendedCallback,
        ResultCallback<com.google.android.gms.cast.framework.media.d.c_2>, com.google.android.gms.cast.framework.media.d.e {

    public FrameLayout mRemoveAdsContainer;  //ad
    private PlayerController controller;
    private DeviceBandwidthSampler mDeviceBandwidthSampler;
    private RelativeLayout mTotalPlayerLyt;
    private ConnectionAsync connectionAsync;
    public boolean isLockEnabled;
    private int mTries;
    private int mRetryTotal;
    private ConnectionQuality mConnectionClass;
    private int videoTimerCount;
    private long prevSec;
    //chromeCast
    private c_2 mCastContext;
    public com.google.android.gms.cast.framework.d mCastSession;
    private com.google.android.gms.cast.framework.media.d remoteMediaClient;
    private TextView mChromeCastTxtView;
    private boolean isMediaSuccess;
    private boolean isTimeLimitDialogShown;
    private boolean isHomeButtonPressed;
    private boolean isBackHomePressed;
    private boolean isUserInPlayerState;
    private boolean isBounceAnim;
    public com.google.android.exoplayer2.s0 exoPlayer;

    @Override
    public void start() {
        try {
            // This is set before the early returns below, so the user counts as in the player even
            // when local playback is held back.
            setUserInPlayerState(true);

            AppLogger.logDebug("SingleVideoPlayer", "start called isRemoteMediaAvailable " + VideoPlayerActivity.MediaState.isRemoteMediaAvailable());

            AppController.getInstance()
                    .trackFbEvent("UI_Action", "Video Player Play", "Video Player Play", "VideoPlayer", true);

            // An active cast session takes precedence. The local guards and the layout change are
            // skipped while media plays remotely.
            if (VideoPlayerActivity.MediaState.isRemoteMediaAvailable()) {
                controller.setPauseIcon();
                OnPlayButtonPressed();
            } else {
                // The guards run in this order, and each one returns before the player layout is
                // hidden or playback is started.
                if (isTimeLimitDialogShown())
                    return;
                if (AppManager.getInstance().getSubscriptionValidation().checkActiveInternetViewShown(getActivity()))
                    return;
                if (isBackHomePressed())
                    return;

                AppLogger.logDebug("SingleVideoPlayer", "start called IsVideoPaused 3 " + isHomeButtonPressed());
                if (isHomeButtonPressed()) {
                    setHomeButtonPressed(false);
                }

                mTotalPlayerLyt.setVisibility(View.GONE);

                AppLogger.logDebug("SingleVideoPlayer", "onPlayerStateUsingPlayModeFlag start2 setPlayWhenReady true ---------------->>>>>>>>>>isUserInPlayerState " + isUserInPlayerState);
                onPlayerStateUsingPlayModeFlag();
            }
        } catch (Exception e) {
            // Any failure while starting is only logged, so the controller icon may not match the
            // player state.
            e.printStackTrace();
        }
    }

    @Override
    public void toggleFullScreen() {
        // While the lock is on, taps cannot change the screen mode.
        if (isLockEnabled())
            return;
        isBounceAnim = true;
        fullScreenView();
        // The controller is hidden only after entering full screen, not when leaving it.
        if (isFullScreen()) {
            if (this.controller != null) {
                this.controller.hide();
            }
        }
    }

    @Override
    public void updateWatchDuration(long time) {
        // Counts one tick per distinct reported time while the user is in the player, so repeated
        // calls with the same second add nothing. For example, times 5, 5, 6 add two ticks if the
        // previous value was not 5.
        if (prevSec != time)
            if (isUserInPlayerState())
                videoTimerCount++;

        // The previous time is updated even when the user is not in the player, so resuming does
        // not credit the paused gap as a new second.
        prevSec = time;
    }

    private void videoStartTime() {
    }

    private void videoTimeUpdate() {
    }

    private void setArrowPositionFullScreen() {
    }

    private void tempVideoWatchTime() {
    }

    private void updateAndPost() {
    }

    @Override
    public void onResult(@NonNull com.google.android.gms.cast.framework.media.d.c_2 result) {
        // On success the cast device becomes the player. The local player and controller are
        // dimmed, and the duration comes from the remote client.
        if (result.a().i()) {

            isMediaSuccess = true;

            AppLogger.logDebug("SingleVideoPlayer Cast", "Media loaded successfully isMediaSuccess "
                    + isMediaSuccess);

            VideoPlayerActivity.MediaState.setIsRemoteMediaAvailable(true);

            videoStartTime();

            mChromeCastTxtView.setText(String.format(getString(R.string.vp_chromecast_without_id_msg), mCastSession.f().g()));

            mChromeCastTxtView.setVisibility(View.VISIBLE);

            if (this.controller != null)
                this.controller.setAlpha(false);

            if (this.exoPlayer != null)
                this.exoPlayer.a(false);

            PlaybackState.getInstance().setPlayingVideoDuration(remoteMediaClient.j());

            // The remote media follows the user's last intent, playing or paused, instead of
            // always autoplaying.
            if (isUserInPlayerState()) {
                AppLogger.logDebug("CAST_VIDEO", "ChromeCast video play state");
                remoteMediaClient.s();
                this.controller.setPauseIcon();
            } else {
                remoteMediaClient.r();
                this.controller.setPlayIcon();
                AppLogger.logDebug("CAST_VIDEO", "ChromeCast video stop state");
            }

        } else {

            AppLogger.logDebug("CAST_VIDEO >> ", result.a().f() + ", " + result.a() + ", " + isMediaSuccess);
            // Only these status codes fall back to local playback. Any other failure leaves the
            // current state unchanged.
            switch (result.a().f()) {
                case 7:
                case 13:
                case 14:
                case 15:
                case 2003:
                case 2103:
                    playLocalMediaPlayer();
                    break;
            }
        }
    }

    // True when at least one renderer has a track tab to show
    private static boolean willHaveContent(com.google.android.exoplayer2.trackselection.d.a_2 trackInfo) {
        // Returns at the first renderer that has a tab. With zero renderers the result is false.
        for (int rendererIndex = 0; rendererIndex < trackInfo.a(); rendererIndex++) {
            if (showTabForRenderer(trackInfo, rendererIndex)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void OnFinishTimerEverySec() {

    }

    private void OnSeekBarTrackStart(SeekBar seekBar) {
    }

    /**
     * Only types 1 to 3 are accepted. Every other value, including 0 and negatives, is rejected.
     */
    private static boolean isSupportedTrackType(int trackType) {
        switch (trackType) {
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    private boolean isThumbnailViewNotNull(View view) {
        return (view == null) ? false : true;
    }


    @Override
    public boolean canPause() {
        return true;
    }

    class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
        long mLastTouchedTime;

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {

            // While the ads container is visible, taps are not consumed and do not toggle full
            // screen.
            if (mRemoveAdsContainer.getVisibility() == 0) {
                return false;
            }
            if (!controller.isShowing()) {
                // Uses elapsed realtime, so wall-clock changes cannot break the 400 ms window. The
                // timestamp is refreshed only on this hidden-controller path.
                if (SystemClock.elapsedRealtime() - mLastTouchedTime < 400) {
                    // Debouncing

                    return false;
                }
                mLastTouchedTime = SystemClock.elapsedRealtime();
                controller.hide();
            } else if (isFullScreen()) {
                controller.hide();
                MenButtonActualState();
            } else
                controller.hide();

            // Every accepted tap ends by toggling full screen, whichever branch hid the
            // controller.
            toggleFullScreen();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
            // Scrolls are consumed so they do not reach views underneath.
            return true;
        }
    }

    private class SessionListener implements SessionManagerListener<com.google.android.gms.cast.framework.d> {
        @Override
        public void onSessionEnded(com.google.android.gms.cast.framework.d session, int error) {
            // Clears the field only if the ending session is the one held, so a newer session is
            // not dropped.
            if (session == mCastSession) {
                mCastSession = null;
            }
            AppLogger.logDebug("SingleVideoPlayer Cast", "onCastStateChanged onSessionEnded ");

            // The local server is stopped before local playback resumes.
            stopLocalServer();
            playLocalMediaPlayer();
        }

        @Override
        public void onSessionResumed(com.google.android.gms.cast.framework.d session, boolean wasSuspended) {
            mCastSession = session;
            mCastContext.d().a(true);
            AppLogger.logDebug("SingleVideoPlayer Cast", "onCastStateChanged onSessionResumed ");
        }

        @Override
        public void onSessionResumeFailed(com.google.android.gms.cast.framework.d session, int error) {
            AppLogger.logDebug("SingleVideoPlayer Cast", "onCastStateChanged onSessionResumeFailed " + error);
            playLocalMediaPlayer();
        }

        @Override
        public void onSessionStarted(com.google.android.gms.cast.framework.d session, String sessionId) {
            mCastSession = session;
            AppLogger.logDebug("SingleVideoPlayer Cast", "onCastStateChanged getFriendlyName " + mCastSession.f().g());
            AppLogger.logDebug("SingleVideoPlayer Cast", "onCastStateChanged getFriendlyName " + mCastSession.f());
            if (mChromeCastTxtView != null) {
                mChromeCastTxtView.setText(String.format(getString(R.string.vp_chromecast_without_id_msg), mCastSession.f().g()));
                mChromeCastTxtView.setVisibility(View.VISIBLE);
            }
            AnalyticsManager.Companion.getInstance().setEventName("External_Player_Connect")
                    .setMedium("ChromeCast").startTracking();
            // Runs on every new session, after the cast label is set and the connect event is
            // tracked.
            NextPreviousArrowClicked(2, 20180);
        }

        @Override
        public void onSessionStarting(com.google.android.gms.cast.framework.d session) {
            AppLogger.logDebug("SingleVideoPlayer Cast", "onCastStateChanged onSessionStarting ");
        }

        @Override
        public void onSessionStartFailed(com.google.android.gms.cast.framework.d session, int error) {
            AppLogger.logDebug("SingleVideoPlayer Cast", "onCastStateChanged onSessionStartFailed " + error);
            playLocalMediaPlayer();
        }

        @Override
        public void onSessionEnding(com.google.android.gms.cast.framework.d session) {
            AppLogger.logDebug("SingleVideoPlayer Cast", "onCastStateChanged onSessionEnding ");
            // Resets the controller timer while the session is still ending, before the ended
            // callback starts local playback.
            if (controller != null)
                controller.resetMediaPlayerTimer();
        }

        @Override
        public void onSessionResuming(com.google.android.gms.cast.framework.d session, String sessionId) {
            AppLogger.logDebug("SingleVideoPlayer Cast", "onCastStateChanged onSessionResuming ");
        }

        @Override
        public void onSessionSuspended(com.google.android.gms.cast.framework.d session, int reason) {
            AppLogger.logDebug("SingleVideoPlayer Cast", "onCastStateChanged onSessionSuspended " + reason);
            // Local playback resumes even when no session is held.
            if (mCastSession != null)
                mCastSession.g().u();
            playLocalMediaPlayer();
        }
    }

    private class BandwidthStateListener implements BandwidthMonitor.ConnectionStateListener {
        @Override
        public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
            // Keeps the latest reported quality. The retry check in onPostExecute reads this
            // value.
            mConnectionClass = bandwidthState;
        }
    }

    /**
     * The inner task keeps a reference to the fragment until it finishes.
     */
    @SuppressLint("StaticFieldLeak")
    private class ConnectionAsync extends AsyncTask<String, Void, Void> {
        boolean mNeedToRefresh;

        ConnectionAsync(boolean mNeedToRefresh) {
            this.mNeedToRefresh = mNeedToRefresh;
            AppLogger.logDebug("SingleVideoPlayer", "checkForDownloadSpeed ConnectionAsync mNeedToRefresh " + this.mNeedToRefresh);
        }

        @Override
        protected void onPreExecute() {

            if (mDeviceBandwidthSampler != null)
                mDeviceBandwidthSampler.startSampling();
        }

        @Override
        protected Void doInBackground(String... url) {
            // Only the first URL is used.
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
            String imageURL = url[0];
            try {
                URL downloadUrl = new URL(imageURL);
                URLConnection URLConnection = downloadUrl.openConnection();
                // Caches are turned off so every byte comes over the network while the sampler
                // measures throughput.
                URLConnection.setUseCaches(false);
                URLConnection.connect();
                InputStream stream = URLConnection.getInputStream();

                try {
                    byte[] buffer = new byte[1024];
                    // The downloaded bytes are read only to load the link and are then discarded.
                    while (stream.read(buffer) != -1) {
                    }
                } finally {
                    // Closing in finally releases the stream even if a read throws.
                    stream.close();
                }
            } catch (IOException e) {
                // An IOException is only logged. onPostExecute still runs and stops sampling.
                AppLogger.logDebug("error", "Error while downloading image.");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (mDeviceBandwidthSampler != null)
                mDeviceBandwidthSampler.stopSampling();

            // While the quality stays UNKNOWN, the download is repeated with the same refresh
            // flag. For example, with mRetryTotal = 3 there are at most four downloads in total
            // before the fallback call.
            if (mConnectionClass == ConnectionQuality.UNKNOWN) {
                if (mTries < mRetryTotal) {
                    if (connectionAsync != null &&
                            connectionAsync.getStatus().equals(AsyncTask.Status.RUNNING)
                            && !connectionAsync.getStatus().equals(AsyncTask.Status.FINISHED))
                        connectionAsync.cancel(true);
                    // The counter is raised before the new task starts, so the retry limit is
                    // checked against tries already made.
                    mTries += 1;
                    connectionAsync = new ConnectionAsync(mNeedToRefresh);
                    // The serial executor runs these downloads one at a time, so sampling windows
                    // do not overlap.
                    connectionAsync.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                            VideoQualityPrefs.mGoogleURL);
                } else
                    ConnectionAsyncPostMethod(mNeedToRefresh, 1);
            } else {
                ConnectionAsyncPostMethod(mNeedToRefresh, 1);
            }
        }
    }

}
