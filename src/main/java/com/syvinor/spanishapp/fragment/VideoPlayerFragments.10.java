package com.syvinor.spanishapp.fragment;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.log.AppLogger;
import app.tasks.RecommendedCallback;
import lib.core.kit.callback.ActivityCallbacks;
import lib.core.kit.callback.ClickCallbacks;
import lib.core.kit.media.playback.PlaybackCallback;
import activeinternet.dialog.DropDownMenuView;
import lib.core.kit.network.ConnectionClassManager;
import lib.core.kit.network.ConnectionQuality;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.VideoPlayerActivity;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.customview.PlayerController;
import com.syvinor.spanishapp.customview.SubOutlineTextView;
import com.syvinor.spanishapp.customview.TimerLimitView;
import com.syvinor.spanishapp.manager.ActivityNavigator;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.manager.DeviceHelper;
import com.syvinor.spanishapp.model.AppConfig;
import com.syvinor.spanishapp.model.PlaybackState;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.model.VideoQualityPrefs;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.NetworkUtils;
import com.syvinor.spanishapp.utility.SoundPlayer;
import com.syvinor.spanishapp.utility.TimerListener;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.Util;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class VideoPlayerFragments extends Fragment implements
        View.OnClickListener, View.OnTouchListener, PlayerController.ControllerListener, ClickCallbacks,
        ActivityCallbacks, TimerLimitView.TimerDialogCallback, DropDownMenuView.ItemListener,
        PlayerController.ControllerVisibilityListener, Player.EventListener,
        PlaybackCallback, AudioManager.OnAudioFocusChangeListener, View.OnLongClickListener, TimerListener, RecommendedCallback,
        com.google.android.gms.common.api.l<com.google.android.gms.cast.framework.media.d.c_2>,
        com.google.android.gms.cast.framework.media.d.e {

    public boolean isLockEnabled;
    private boolean isBackHomePressed;
    public com.google.android.exoplayer2.s0 exoPlayer;
    private PlayerController controller;
    private VideoPlayerActivity videoPlayerActivity;
    public FrameLayout mRemoveAdsContainer;
    private long mLastClickTime;
    private boolean isUserInPlayerState;
    private boolean isPlayerScreenAlive;
    private RelativeLayout mTotalPlayerLyt;
    private int mVastTimeout;
    private View view;
    private boolean viewCreated;
    private boolean isClicked;
    private RelativeLayout mFullScreenThumbLyt;
    private boolean mHlsSrcError;
    private long mLastEndedTime;
    private boolean IsFullScreenThumbToggle;
    private long resumePosition;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private boolean isBlackViewVisible;
    private boolean isHomeButtonPressed, isRemoveAdsEnable;
    private boolean isTabBlackAreaBannerAds;
    private boolean isPreparedCallInOffline;
    private RelativeLayout mQualityPanelLyt;
    private ImageButton mMenuToggleBtn;
    private SubOutlineTextView mLockMsgTxtView;
    private boolean isFirstTimePlayerCalled;
    private boolean isVideoBuffering;
    private boolean mHlsMode;
    private ImageButton mUnlockToggleBtn;
    private MediaSource mCurrentVideoSource;
    private ConnectionClassManager mConnectionClassManager;
    private boolean isFullHD;
    private BandwidthStateListener mListener;
    private String mMaxHDSize;
    private int mHlsPlayingQuality;
    private GestureDetector detector;
    private boolean videoReadyForAuto;
    private boolean isQualityPressed;
    private boolean parentalClicked;
    private boolean isNextPreviousOrThumbClicked, isTimeLimitDialogShown;
    public com.google.android.gms.cast.framework.d mCastSession;

    @Override
    public void onClick(View view) {

        // Every view except this lock button plays the click sound, so this button stays silent.
        if (view.getId() != R.id.id_fullscreen_lock_btn1) {
            SoundPlayer.playSound(R.raw.gamebuttonclicked);
        }
        AppLogger.logDebug("SingleVideoPlayer", "onClick called ");
        switch (view.getId()) {
            case R.id.id_home_img_btn:
            case R.id.id_fullscreen_home_btn:
                homeIconPressed();
                break;
            case R.id.id_fullscreen_menu_btn:
                AppController.getInstance().
                        trackFbEvent("UI_Action", "Video Player Videos List", "Video Player Videos List", "VideoPlayer", true);
                AppLogger.logDebug("SingleVideoPlayer", "id_fullscreen_menu_btn IsFullScreenThumbToggle" + IsFullScreenThumbToggle);
                if (!IsFullScreenThumbToggle) {
                    IsFullScreenThumbToggle = true;
                    mMenuToggleBtn.setBackground(ContextCompat.getDrawable(videoPlayerActivity, R.drawable.selector_vp_fullscreen_menu_active_btn));
                    toggleMenuBtnControl();
                    AppManager.getInstance().getUnlockScreenAnimInstance().setTransitionAnim(mFullScreenThumbLyt, 0, 1);
                } else {
                    IsFullScreenThumbToggle = false;
                    mMenuToggleBtn.setBackground(ContextCompat.getDrawable(videoPlayerActivity, R.drawable.selector_vp_fullscreen_menu_btn));
                    toggleMenuBtnControl();
                    AppManager.getInstance().getUnlockScreenAnimInstance().setTransitionAnim(mFullScreenThumbLyt, -mFullScreenThumbLyt.getHeight(), 0);
                }

                break;
            case R.id.id_fullscreen_lock_btn_temp:
                // Outside full screen this button does nothing. Inside full screen the message
                // fades out over 3000 ms. The end action puts alpha back to 1 so the next tap
                // starts fully visible.
                if (!isFullScreen()) {
                    return;
                }
                mLockMsgTxtView.setVisibility(View.VISIBLE);
                mLockMsgTxtView.setAlpha(1.0f);
                mLockMsgTxtView.animate().alpha(0.0f)
                        .setDuration(3000).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                mLockMsgTxtView.setAlpha(1.0f);
                                mLockMsgTxtView.setVisibility(View.GONE);
                            }
                        });

                break;
            case R.id.id_fullscreen_lock_btn:
            case R.id.id_fullscreen_lock_btn1:
            case R.id.id_vp_lock_btn:
                // This button returns early and never reaches the parental path below. It toggles
                // full screen and then the lock. The unlock button is shown only when the lock
                // ended up on and the remove-ads container is not covering the screen.
                if (view.getId() == R.id.id_fullscreen_lock_btn1) {
                    toggleFullScreen();
                    controlLockAndUnlock();
                    if (isLockEnabled() && mRemoveAdsContainer.getVisibility() != View.VISIBLE) {
                        mUnlockToggleBtn.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                AppLogger.logDebug("SingleVideoPlayer", "onClick lock button " + PlaybackState.getInstance().getVideoCurrentPos());
                // The active internet view is closed first, so the cast notice below replaces it
                // rather than stacking on top.
                AppManager.getInstance().getSubscriptionValidation().
                        closeActiveInternetView(getActivity());

                // Parental area is not opened while a cast session is active
                if (mCastSession != null && (mCastSession.b() || mCastSession.c())) {
                    AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(getActivity(), getString(R.string.al_info_title), "", getString(R.string.vp_chromecast_msg), getString(R.string.al_ok_btn), "", null, 1029);
                    return;
                }

                AppLogger.logDebug("SingleVideoPlayer", "onPlayerStateUsingPlayModeFlag id_fullscreen_lock_btn system " + isPlayerScreenAlive());
                // onPause reads parentalClicked. It clears the flag instead of treating the pause
                // as the user leaving the player.
                setPlayerScreenAlive(false);
                parentalClicked = true;
                ActivityNavigator.getInstance().setParentalActivity(getActivity(), true);
                break;
            case R.id.id_vp_left_arrow:
                // Taps within 500 ms of the last arrow tap are dropped. mLastClickTime is shared
                // with the right arrow, so a right tap 300 ms after a left tap is ignored too.
                // elapsedRealtime is monotonic, so changing the wall clock cannot break the check.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                AppController.getInstance().
                        trackFbEvent("UI_Action", "Video Player Previous", "Video Player Previous", "VideoPlayer", true);
                setNextPreviousOrThumbClicked(true);
                isClicked = true;
                // The two arrow branches differ only in the second argument: 20182 here and 20181
                // for the right arrow.
                NextPreviousArrowClicked(2, 20182);
                break;
            case R.id.id_quality_low:
            case R.id.id_quality_auto:
            case R.id.id_quality_high:
            case R.id.id_quality_medium:
                AppLogger.logDebug("SingleVideoPlayer", "onClick called isStreamingVideoQualityChange " + PlaybackState.getInstance().isStreamingVideoQualityChange());
                AppLogger.logDebug("SingleVideoPlayer", "onClick called isStreamingVideoQualityChange getVideoCurrentPos " + PlaybackState.getInstance().getVideoCurrentPos());
                AppLogger.logDebug("SingleVideoPlayer", "onClick called isStreamingVideoQualityChange getVideoCurrentPos " + getCurrentPosition());
                mQualityPanelLyt.setVisibility(View.GONE);
                // The quality-change flag is already true when onQualityClicked runs.
                PlaybackState.getInstance().setIsStreamingVideoQualityChange(true);
                onQualityClicked(view.getId());
                break;
            case R.id.id_vp_right_arrow:
                AppLogger.logDebug("SingleVideoPlayer", "id_vp_right_arrow  isStreamingUrl " + PlaybackState.getInstance().isStreamingUrl());
                // This is the same 500 ms guard as the left arrow, sharing the same timestamp.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                AppController.getInstance().
                        trackFbEvent("UI_Action", "Video Player Next", "Video Player Next", "VideoPlayer", true);
                setNextPreviousOrThumbClicked(true);
                isClicked = true;
                NextPreviousArrowClicked(2, 20181);
                break;

        }
    }

    private class BandwidthStateListener implements
            ConnectionClassManager.BandwidthStateChangeListener {

        @Override
        public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
            // Only the latest reported quality is kept. Each callback overwrites the previous
            // value.
            mConnectionClass = bandwidthState;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (VideoDataStore.getInstance().getPlistData() == null) {
            Objects.requireNonNull(getActivity()).finish();
        }
        AppController.getInstance().getDeviceMetrics();
        isPreparedCallInOffline = false;
        videoPlayerActivity = (VideoPlayerActivity) getActivity();
        detector = new GestureDetector(getActivity(), new PlayerGestureListener());
        isTabBlackAreaBannerAds = AppConfig.INSTANCE.getTabBlackAreaBannerAds();
        isRemoveAdsEnable = AppConfig.INSTANCE.removeAdsScreenVideoPlayer();
        mHlsMode = AppConfig.INSTANCE.isHlsEnable();
        if (DeviceHelper.INSTANCE.isTablet())
            mMaxHDSize = AppConfig.INSTANCE.tabMaxHDSize();
        else
            mMaxHDSize = AppConfig.INSTANCE.phoneMaxHDSize();
        // Full HD is on only when the configured size is exactly "1080p". A null, empty or "720p"
        // value leaves it off.
        isFullHD = !CommonUtils.isNullOrEmpty(mMaxHDSize) && mMaxHDSize.equals("1080p");
        mHlsPlayingQuality = getMaximumTrack();
        mVastTimeout = AppConfig.INSTANCE.getImaVastTimeout();
        AppLogger.logDebug("BannerAd", ", isTabBlackAreaBannerAds: " + isTabBlackAreaBannerAds);
        // On a fresh start the parameters are built from the config. After recreation the saved
        // parameters are restored, so the track choice survives a rotation. They must be saved
        // under the same "track_selector_parameters" key.
        if (savedInstanceState == null) {
            if (isFullHD) {
                trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(videoPlayerActivity).build();
            } else {
                videoReadyForAuto = false;
                DefaultTrackSelector.ParametersBuilder confD = new DefaultTrackSelector.ParametersBuilder(videoPlayerActivity);
                confD.a(true);
                trackSelectorParameters = confD.build();
            }

        } else {
            trackSelectorParameters = savedInstanceState.getParcelable("track_selector_parameters");
        }
        parseData();
        InitializeDrawable();
        Initialize();
        initializeEncrypt();
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Orientation is forced to sensor landscape before the layout is inflated.
        videoPlayerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        view = inflater.inflate(R.layout.fragment_player, container, false);
        InitializeViewIds();
        setVideoPanelView();
        setThumb();
        setHeaderView();
        setFullScreenHeader();
        fullScreenView();

        // Each new view resets quality to auto at index 0 before checkForQuality runs. Without
        // this, a manual choice kept in these static prefs would carry over from the previous
        // screen.
        VideoQualityPrefs.mIsAutoStreamQuality = true;
        VideoQualityPrefs.setVideoQualityCurrent(0);
        checkForQuality();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The view reference is dropped on detach.
        view = null;
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.id_fullscreen_lock_btn_temp) {
            controlLockAndUnlock();
        }
        // Returning false leaves the event unconsumed, so a long press also delivers onClick on
        // release. The lock toggles and then the lock message is shown.
        return false;
    }

    @Override
    public void onPause() {
        AppLogger.logDebug("SingleVideoPlayer", "onPause called----------------------->");
        super.onPause();
        unregisterNoisyReceiver();
        setPlayerScreenAlive(false);
        // The bandwidth listener stops receiving updates from this point on.
        mConnectionClassManager.remove(mListener);
        AppLogger.logDebug("SingleVideoPlayer", "onPause resetAdDisplayTime getCurrentPosition " + getCurrentPosition());
        PlaybackState.getInstance().setVideoCurrentPos(getCurrentPosition(), 10);
        controller.setPlayIcon();
        AppLogger.logDebug("SingleVideoPlayer", "onPause -- isPlayerPlayingAd() " + isPlayerPlayingAd());
        AppLogger.logDebug("SingleVideoPlayer", "onPause -- parentalClicked() " + parentalClicked);
        AppLogger.logDebug("SingleVideoPlayer", "onPause -- isBackHomePressed() " + isBackHomePressed());
        AppLogger.logDebug("SingleVideoPlayer", "onPause -- isTimeLimitDialogShown() " + isTimeLimitDialogShown());
        // Leaving for the parental area, going back home or showing the time-limit dialog keeps
        // the user in player state and only resets the flags. Any other pause leaves player state
        // only when the foreground activity is no longer VideoPlayerActivity.
        if (parentalClicked || isBackHomePressed() || isTimeLimitDialogShown()) {
            parentalClicked = false;
            setHomeButtonPressed(false);
            AppLogger.logDebug("SingleVideoPlayer", "onPause -- parentalClicked|isAdLoaderCalled|isBackHomePressed clicked");
        } else {
            AppLogger.logDebug("SingleVideoPlayer", "onPause -- parentalClicked|isAdLoaderCalled|isBackHomePressed others");
            if (!(AppController.getInstance().getCurrentActivity() instanceof VideoPlayerActivity))
                setUserInPlayerState(false);
        }

        // On API 23 and lower the player is released in onPause, because onStop is not reliably
        // reached while visible there. Newer versions keep the player and only stop playback.
        if (Util.SDK_INT <= 23) {
            AppLogger.logDebug("SingleVideoPlayer", "onPause -- isAdLoaderCalled is not called, release player");
            releasePlayer(2);
        } else {
            if (isUserInPlayerState() && isPlaying()) {
                AppLogger.logDebug("SingleVideoPlayer", "onPause -- Pause video if playing");
                exoPlayer.a(false);
            }
        }
        // viewCreated turns true at the first pause and stays true.
        if (!viewCreated) {
            viewCreated = true;
        }
        tempVideoWatchTime();
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        AppLogger.logDebug("SingleVideoPlayer", "Listener-onPlayerError...");
        // Recovery runs inside the try, so an exception during a retry is logged and never
        // propagates into the player's callback.
        try {
            playerStopFunction();
            if (PlaybackState.getInstance().isStreamingUrl()) {
                AppLogger.logDebug("SingleVideoPlayer", "Listener-onPlayerError... is playing on streaming video, resumePosition " + resumePosition);
                // A retry is attempted only when internet is available and the error code field is
                // 0. Every other case goes to the offline branch below.
                if (checkActiveInternetAvailable() && error.e_3 == 0) {

                    String errorMsg = error.a().getLocalizedMessage();
                    // "Response code: 404" becomes "404". Matching below uses contains, so other
                    // text around the code is tolerated.
                    if (!CommonUtils.isNullOrEmpty(errorMsg) && errorMsg.contains("Response code: ")) {
                        errorMsg = errorMsg.replace("Response code: ", "");
                    }
                    AppLogger.logDebug("SingleVideoPlayer", "Listener-onPlayerError errorMsg code..." + errorMsg + "....");
                    // An HLS source answering 404 or 403 turns HLS off for the rest of this
                    // fragment. The source is cleared so the retry branch below cannot replay the
                    // failed HLS source on a later error.
                    if (mHlsMode && (errorMsg.contains("404") || errorMsg.contains("403"))) {
                        AppLogger.logDebug("SingleVideoPlayer", "Listener-onPlayerError hls removed play normal mode");
                        mHlsMode = false;
                        mHlsSrcError = true;
                        mCurrentVideoSource = null;
                        CheckPathAndPlayVideo();
                    } else if (!mHlsMode && (errorMsg.contains("404") || errorMsg.contains("403"))) {
                        AppLogger.logDebug("SingleVideoPlayer", "Listener-onPlayerError hls removed play normal mode");
                        OnExoPlayerEndState();
                    } else {
                        // Any other online error re-prepares the current source. The play or pause
                        // rule is then re-applied so the video does not resume behind a dialog or
                        // in the background.
                        if (mCurrentVideoSource != null) {
                            AppLogger.logDebug("SingleVideoPlayer", "Listener-onPlayerError... online is mCurrentVideoSource not null resumePosition " + resumePosition);
                            exoPlayer.a(mCurrentVideoSource, false, false);
                            onPlayerStateUsingPlayModeFlag();
                        }
                    }
                } else {
                    AppLogger.logDebug("SingleVideoPlayer", "Listener-onPlayerError... offline is mCurrentVideoSource not null resumePosition " + resumePosition);
                    // Offline, the black layer is shown only when the screen is unlocked and the
                    // controller is hidden.
                    if (!isLockEnabled() && controller != null && !controller.isShowing())
                        setBlackLayer(true, 6);
                }
            } else {
                AppLogger.logDebug("SingleVideoPlayer", "Listener-onPlayerError... is playing on downloaded video, resumePosition " + resumePosition);
                // For a downloaded video the player is discarded and rebuilt from scratch.
                exoPlayer.F();
                exoPlayer = null;
                InitializeExoPlayer(2);
            }
        } catch (Exception e_2) {
            e_2.printStackTrace();
        }

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        AppLogger.logDebug("SingleVideoPlayer", "onTrackViewClicked playbackState " + playbackState);
        // This runs on every state change, including the repeated ENDED reports filtered below.
        updateAndPost();

        switch (playbackState) {
            case com.google.android.exoplayer2.Player.STATE_READY:
                // READY ends any pending quality, arrow or thumb action and hides the loading
                // layout before playback is decided.
                if (isQualityPressed()) {
                    setQualityPressed(false);
                }
                if (isNextPreviousOrThumbClicked()) {
                    setNextPreviousOrThumbClicked(false);
                }
                if (isFirstTimePlayerCalled)
                    isFirstTimePlayerCalled = false;
                setVideoBuffering(false);
                mTotalPlayerLyt.setVisibility(View.GONE);
                OnExoPlayerReadyState(playWhenReady);
                break;
            case com.google.android.exoplayer2.Player.STATE_ENDED:
                // ENDED reports arriving within 500 ms of the last one are ignored, so a single
                // end cannot advance the playlist twice.
                if ((SystemClock.elapsedRealtime() - mLastEndedTime < 500)) {
                    return;
                }
                mLastEndedTime = SystemClock.elapsedRealtime();
                OnExoPlayerEndState();
                break;
            case com.google.android.exoplayer2.Player.STATE_BUFFERING:
                // Buffer looping is tracked only for streamed videos.
                if (PlaybackState.getInstance().isStreamingUrl())
                    onBufferLooping();
                setVideoBuffering(true);
                SetEncryptDecryptLoaderVisibility(isVideoBuffering(), View.INVISIBLE);
                break;
            case com.google.android.exoplayer2.Player.STATE_IDLE:
                setVideoBuffering(true);
                AppLogger.logDebug("SingleVideoPlayer", "STATE_IDLE " + isVideoBuffering());
                // The black layer appears only when idle was not caused by the user changing
                // video, the device is offline, and the current video is not downloaded.
                if (!isNextPreviousOrThumbClicked() && !NetworkUtils.getInstance().checkInternetConnection(videoPlayerActivity)
                        && !VideoDataStore.getInstance().getDownloadedVideoList().contains(getCurrentVideoId())) {
                    setBlackLayer(true, 7);
                }
            default:
                break;
        }
    }

    /**
     * Playback starts only when every condition holds: app in foreground, user in player state, no
     * home or back press, no black view, player screen alive, no alert dialog, no time-limit
     * dialog, and remove-ads hidden. Any single failing condition keeps the video paused and shows
     * the play icon. A null player is ignored.
     */
    public void onPlayerStateUsingPlayModeFlag() {
        if (exoPlayer == null) {
            return;
        }
        try {
            if (AppConstants.IsAppInForeground && isUserInPlayerState()
                    && !isHomeButtonPressed() && !isBackHomePressed() && !isBlackViewVisible()
                    && isPlayerScreenAlive() && !AppManager.getInstance().getSubscriptionValidation().checkAlertDialogFragmentInLayout(getActivity())
                    && !isTimeLimitDialogShown() && mRemoveAdsContainer.getVisibility() != View.VISIBLE) {
                AppLogger.logDebug("SingleVideoPlayer", "OnExoPlayerReadyState... playWhenReady---play " + VideoPlayerActivity.MediaState.getPlayingVideoName());
                exoPlayer.a(true);
                controller.setPauseIcon();
            } else {
                AppLogger.logDebug("SingleVideoPlayer", "OnExoPlayerReadyState... playWhenReady---pause " + VideoPlayerActivity.MediaState.getPlayingVideoName());
                exoPlayer.a(false);
                controller.setPlayIcon();
            }
        } catch (Exception e_2) {
            e_2.printStackTrace();
        }

    }
}
