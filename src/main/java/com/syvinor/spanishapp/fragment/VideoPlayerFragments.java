package com.syvinor.spanishapp.fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import app.log.AppLogger;
import app.tasks.RecommendedTask;

import base.core.app.network.ConnectionClassManager;
import base.core.app.network.ConnectionQuality;
import base.core.app.network.DeviceBandwidthSampler;
import base.core.app.listener.ActivityCallbacks;
import base.core.app.listener.PlayerViewListener;
import base.core.app.tracking.DSFTrace;

import activeinternet.dialog.DropDownMenuView;

import com.syvinor.spanishapp.activity.VideoPlayerActivity;
import com.syvinor.spanishapp.chromecast.LocalHTTPServer;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.customview.PlayerController;
import com.syvinor.spanishapp.customview.ProgressWheel;
import com.syvinor.spanishapp.customview.SubOutlineTextView;
import com.syvinor.spanishapp.customview.TimerLimitView;
import com.syvinor.spanishapp.model.PlaybackState;
import com.syvinor.spanishapp.model.VideoQualityPrefs;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.ScreenRatioCalculator;
import com.syvinor.spanishapp.utility.TimerListener;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.s0;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.u;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.p;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class VideoPlayerFragments extends Fragment implements View.OnClickListener, View.OnTouchListener,
        PlayerController.ControllerListener, PlayerViewListener,
        ActivityCallbacks, TimerLimitView.TimerDialogCallback, DropDownMenuView.DropDownListener,
        PlayerController.ControllerVisibilityListener, Player.b_2, DSFTrace.DSFTraceListener,
        AudioManager.OnAudioFocusChangeListener, View.OnLongClickListener,
        TimerListener, RecommendedTask.RecommendedCallback,
        com.google.android.gms.common.api.l<RemoteMediaClient.c_2>, RemoteMediaClient.e {

    private static final String AES_ALGORITHM = "AES";
    private static final String AES_TRANSFORMATION = "AES/CTR/NoPadding";
    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
    private static final String TAG = "SingleVideoPlayer";
    private static final String LOG = "SingleVideoPlayer Cast";
    private static final long UNKNOWN_TIME = -1L;
    private static int adTimerCountInSec;
    private final SessionManagerListener<CastSession> mSessionManagerListener = new SessionListener();
    private final int FIVE_SECONDS = 1000;
    /**
     * Position codes passed to setAdapterPosition. The three values must stay distinct from each
     * other.
     */
    private final int VIDEO_POS_NO_CHANGE = 20180;
    private final int VIDEO_POS_INC = 20181;
    private final int VIDEO_POS_DCR = 20182;
    public s0 exoPlayer;
    public FrameLayout mRemoveAdsContainer;
    public boolean isLockEnabled = false;
    public TextView mVideoTittleTxt;
    public CastSession mCastSession;
    int mSessionWatchCount;
    private View view;
    private TextView textView;
    private GestureDetector detector;
    private RelativeLayout.LayoutParams mTotalPlayerLytParams;
    private Drawable mQualityPanelImg;
    private RelativeLayout.LayoutParams mQualityPanelLytParams;
    private RelativeLayout.LayoutParams mQualityPanelTextParams;
    private Drawable mDrawableArrow;
    private VideoPlayerActivity videoPlayerActivity;
    private int mArrowWidth, mArrowHeight, mHeaderHeight, mAnchorTopMargin, mTopMargin, mLRMargin, mMenuBtnHeight, mMenuBtnWidth, mVideoFrameWidth, mVideoFrameHeight, mThumbPanelHeight, mThumbPanelTopMargin, mVPlayerTopMargin, mFlScnHeaderHeight, mVPlayerHeight, mVPlayerWidth, mAnchorHeight, mAnchorWidth, mVpHeight, mVpWidth;
    private ConnectionAsync connectionAsync;
    private boolean IsPlayingFullScreen, mHlsMode = true;
    private boolean isFullHD = true;
    private RelativeLayout mQualityPanelLyt, mFullScreenThumbLyt, mFullScreenHeaderLyt;
    private View mVPHeaderBKView;
    private LinearLayout mQualityPanelTextLyt;
    private FrameLayout mAnchorLyt;
    private ImageView mVideoPanelLyt;
    private ImageButton mMenuToggleBtn;
    private RelativeLayout.LayoutParams mMenuToggleBtnParam;
    private ImageButton mLockToggleBtn;
    private ImageButton mUnlockToggleBtn;
    private ImageButton mUnlockToggleBtnTemp;
    private TextView mChromeCastTxtView;
    private SubOutlineTextView mLockMsgTxtView;
    private RecyclerView mHorizontalThumbView;
    private DeviceBandwidthSampler mDeviceBandwidthSampler;
    private int mAdapterSelectedPos;
    private RelativeLayout.LayoutParams mVideoBackBlackLyrParam, mVideoPlayerLytParam, mAnchorLytParam;
    private TextView mVideoTittleThumbTxt;
    private RelativeLayout mVideoPlayerBlackLyr;
    private RelativeLayout mFSHeaderLyt;
    private RelativeLayout mVideoPlayerContainer;
    private ImageButton mHomeImgBtn, mPlayNextBtn, mPlayPreviousBtn;
    private CustomTextView mTimerStatusTxt, mTimerCountTxt;
    private RelativeLayout mClockLyt;
    private LocalHTTPServer localFileStreamingServer;
    private RelativeLayout mTotalPlayerLyt;
    private ProgressWheel mEncryptDecryptLoader;

    private boolean isMediaSuccess = false;
    // The media route button for the cast dialog.
    private MediaRouteButton mMediaRouteButton;
    // Layout holding the media route button.
    private RelativeLayout mMediaRouteLyt;
    private CastContext mCastContext;
    private CastStateListener mCastStateListener;

    /**
     * mTries starts at 1 and is set back to 1 each time ConnectionAsyncPostMethod runs.
     */
    private int mTries = 1, mRetryTotal = 10;

    // RemoteMediaClient - default is null
    private RemoteMediaClient remoteMediaClient;

    private boolean isBackHomePressed = false;

    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private DefaultTrackSelector trackSelector;
    private boolean castSeeked;
    private boolean isAudioTransient;
    private boolean isNextPreviousOrThumbClicked;
    private TrackGroupArray trackGroups;
    private com.google.android.exoplayer2.upstream.l.a_2 dataSFEncryption;
    private com.google.android.exoplayer2.upstream.l.a_2 dataSFNormal;
    private p BANDWIDTH_METER = null;
    private u mCurrentVideoSource;

    private BroadcastReceiver mNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION_AUDIO_BECOMING_NOISY is handled. Nothing is done unless a player exists
            // and its i() check holds, and the play icon is updated only when a controller is
            // present.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                if (exoPlayer != null) {
                    if (exoPlayer.i()) {
                        exoPlayer.a(false);
                        if (controller != null) {
                            controller.setPlayIcon();
                        }
                    }
                }
            }
        }
    };

    private boolean isTimeLimitDialogShown;
    private boolean isTimeLimitAfterAdShown;
    private boolean mVideoStarted;
    /**
     * Keyed by string, with the long value stored per key. The map starts empty.
     */
    private HashMap<String, Long> mVideoStartTime = new HashMap<>();

    private boolean isHomeButtonPressed;
    private int mHlsPlayingQuality = 5;
    private boolean isVideoBuffering, isQualityPressed, isPlayerScreenAlive = true, isUserInPlayerState = true;
    private boolean isBlackViewVisible;
    private boolean isAdLoading;
    private boolean isAdPlayed = false;
    private boolean isResetCounter = false;
    private boolean isPlayReadyResetTimer;
    private ArrayList<String> myPlayList = new ArrayList<>();
    private ArrayList<String> mPreviousPlayList = new ArrayList<>();
    private ScreenRatioCalculator CalculateRatio = ScreenRatioCalculator.getInstance();
    private int previousQuality;
    private boolean isPreparedCallInOffline;
    private boolean isRecommendedVideoList, isBounceAnim, IsFullScreenHeaderTouched, IsFullScreenThumbToggle;
    private long mLastClickTime;
    private RecommendedTask recommendedListAsyncTask;
    private boolean parentalClicked = false;
    private ConnectionClassManager mConnectionClassManager;
    private ConnectionQuality mConnectionClass = ConnectionQuality.UNKNOWN;
    private String mMaxHDSize;
    private BandwidthStateListener mListener;

    private boolean isTabBlackAreaBannerAds = false;

    private int mVastTimeout=8000;
    private boolean isFirstTimePlayerCalled = true;

    private String mLastPlayingPath;
    private String isRecommendedLanguage;
    private int playingVideoMode = 0;

    private long resumePosition;
    private long startTime = 0;
    private MediaQueueItem[] mediaQueueItems = null;
    private boolean isClicked;
    private long minimumSecs = 2L;
    private int videoTimerCount;

    private long durationInSecs;
    private long durationInMillis;
    private long prevSec;
    private boolean isRemoveAdsShown;
    private boolean isRemoveAdsEnable;
    private boolean isScaleAnimation;
    private long mLastEndedTime;
    private TimerLimitView setTimerDialogView;
    private boolean isCastDevice;
    private boolean videoReadyForAuto = true;
    private int rendererIndex = 0;
    private boolean mHlsSrcError = false;
    private PlayerView mSimpleExoPlayerView;
    private PlayerController controller;

    private Handler handler = new Handler();
    private int currentInt = 0;
    private boolean viewCreated = false;

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NotNull RecyclerView view, int newState) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                // The flag is raised only when a drag starts. SCROLL_STATE_SETTLING leaves it
                // unchanged, and only SCROLL_STATE_IDLE clears it.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && controller != null) {
                    controller.isListViewScrolling = true;
                }
            } else if (controller != null) {
                controller.isListViewScrolling = false;
            }
        }
    };

    // Polls the buffered percentage and shows it as secondary progress while streaming
    private Runnable bufferingRunnable = new Runnable() {
        @Override
        public void run() {
            if (IsPlayerAvailable() && !isPlayerPlayingAd() && controller != null) {
                // When the polled value from y() has not changed since the last tick, the UI is
                // left alone and the check is simply repeated one second later.
                if (currentInt == exoPlayer.y()) {
                    handler.postDelayed(this, 1000L);
                    return;
                }
                currentInt = exoPlayer.y();
                if (PlaybackState.getInstance().isStreamingUrl()) {
                    // Polling continues only while the value is below 100. Reaching 100 fills the
                    // bar and stops the loop. Playback that is not from a streaming URL, a missing
                    // player, an ad, or a null controller also ends polling without rescheduling.
                    if (currentInt != 100) {
                        controller.setSecondaryProgress(currentInt);
                        handler.postDelayed(this, 1000L);
                    } else {
                        controller.setSecondaryProgress(100);
                    }
                }
            }
        }
    };

    /**
     * Advances the adapter using VIDEO_POS_INC, the code for moving to the next position.
     */
    private Runnable castBgVideoFinish = () -> setAdapterPosition(VIDEO_POS_INC);

    private void CastDeviceAvailable(boolean isAvailable) {
        AppLogger.logDebug(TAG + isFullScreen(), " CastDeviceAvailable called  IsCastAvailable " + isAvailable);

        try {
            // isCastDevice follows availability in every mode, but the route button is shown only
            // outside full screen. Hiding applies in both modes. Any exception from the route
            // views is caught and printed.
            if (isAvailable) {
                isCastDevice = true;
                if (!isFullScreen()) {
                    mMediaRouteButton.setVisibility(View.VISIBLE);
                    mMediaRouteLyt.setBackground(null);
                    mMediaRouteLyt.setVisibility(View.VISIBLE);
                }
            } else {
                mMediaRouteButton.setVisibility(View.GONE);
                mMediaRouteLyt.setVisibility(View.GONE);
                isCastDevice = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void CheckPathAndPlayVideo() {
        // Any pending run is cancelled before posting, so repeated calls within 600 ms collapse
        // into one assignVideoToMedia call made 600 ms after the last request.
        handler.removeCallbacks(videoMethodRunnable);
        handler.postDelayed(videoMethodRunnable, 600l);
    }

    private Runnable videoMethodRunnable = () -> assignVideoToMedia();

    private void ConnectionAsyncPostMethod(boolean mNeedToRefresh, int place) {


        AppLogger.logDebug(TAG, "checkForDownloadSpeed ConnectionAsyncPostMethod mNeedToRefresh " + mNeedToRefresh + ", place = " + place);

        // Connection classes map to quality levels: BEST576 is 4, GOOD414 is 3 and NORMAL270 is 2.
        // Any other class, including the initial UNKNOWN, falls back to 1.
        if (mConnectionClass == ConnectionQuality.BEST576) {
            VideoQualityPrefs.VIDEO_QUALITY_CURRENT = 4;
        } else if (mConnectionClass == ConnectionQuality.GOOD414) {
            VideoQualityPrefs.VIDEO_QUALITY_CURRENT = 3;
        } else if (mConnectionClass == ConnectionQuality.NORMAL270) {
            VideoQualityPrefs.VIDEO_QUALITY_CURRENT = 2;
        } else {
            VideoQualityPrefs.VIDEO_QUALITY_CURRENT = 1;
        }

        AppLogger.logDebug("RESULT StreamingVideoQuality.getVideoQualityAuto() >> ", VideoQualityPrefs.getVideoQualityAuto() + " --- " + VideoQualityPrefs.VIDEO_QUALITY_CURRENT);
        // A quality refresh happens when it is forced, when no auto quality has been stored yet,
        // or when the stored auto quality differs from the level just derived.
        boolean networkStrengthModified = (mNeedToRefresh || !PreferenceData.getInstance().IsKeyContains(VideoQualityPrefs.VIDEO_QUALITYAutoKey) || VideoQualityPrefs.getVideoQualityAuto() != VideoQualityPrefs.VIDEO_QUALITY_CURRENT);
        AppLogger.logDebug("RESULT networkStrengthModified >> ", mConnectionClass + ", " + networkStrengthModified + " --- " + VideoQualityPrefs.VIDEO_QUALITY_CURRENT);
        // The retry counter is reset on every call, whether or not the quality changes.
        mTries = 1;

        if (networkStrengthModified) {
            AppLogger.logDebug(TAG, "RESULT networkStrengthModified final " + mConnectionClass);
            VideoQualityPrefs.setVideoQualityCurrent(VideoQualityPrefs.VIDEO_QUALITY_CURRENT);
            VideoQualityPrefs.setVideoQualityAuto(VideoQualityPrefs.VIDEO_QUALITY_CURRENT);
            setLiveStreamPlayer(7);
        }
        AppLogger.logDebug("mNeedToRefresh", " mNeedToRefresh >> " + mNeedToRefresh);
    }

    private void Initialize() {
        try {
            // The menu header height is subtracted only on large screens. Other sizes use the full
            // screen height.
            mHeaderHeight = ScreenMetrics.DeviceScreenSize.equals("large") ? AppConstants.mMenuHeaderHeight : 0;
            mFlScnHeaderHeight = AppConstants.mMenuHeaderHeight;
            int mLytOneHeight = (int) (ScreenMetrics.Height - mHeaderHeight);
            AppLogger.logDebug(TAG, "Initialize called  large ");


            // The width is scaled by the same ratio as the height
            float mVpHeightNew = mLytOneHeight / (ScreenMetrics.DeviceScreenSize.equals("large") ? 1.3f : 1.25f);
            // The width must be scaled before mVpHeight is overwritten on the next line, because
            // the old height is the divisor. For example, an old size of 700x400 with a new height
            // of 320 gives a width of (320/400)*700 = 560.
            mVpWidth = (int) ((mVpHeightNew / mVpHeight) * mVpWidth);
            mVpHeight = (int) mVpHeightNew;

            mVPlayerWidth = (int) (mVpWidth / 1.23f);


            mVPlayerHeight = (int) (mVpHeight / 1.26f);

            if (ScreenMetrics.DeviceScreenSize.equals("large")) {
                mVPlayerTopMargin = (int) ((mHeaderHeight + (mVpHeight / 6.75f)));
            } else {
                mVPlayerTopMargin = (int) (AppConstants.mMenuHeaderHeight * 0.18);
            }

            // The frame is kept at 16:9 by fitting either the width or the height. A 1920 px width
            // gives 1920/16*9 = 1080 px, and a 1080 px height gives 1080/9*16 = 1920 px.
            if (ScreenMetrics.DeviceRatio < ScreenMetrics.mDefaultRatio) {
                mVideoFrameWidth = ScreenMetrics.Width;
                mVideoFrameHeight = (int) (((float) mVideoFrameWidth / 16) * 9);
            } else {
                mVideoFrameHeight = ScreenMetrics.Height;
                mVideoFrameWidth = (int) (((float) mVideoFrameHeight / 9) * 16);
            }
            mAnchorWidth = mVPlayerWidth;
            mAnchorHeight = (int) (mVPlayerHeight / 4.97f);
            // This places the anchor's bottom edge on the player's bottom edge. For example, a top
            // margin of 50 and a player height of 497 give an anchor height of 100 and an anchor
            // top of 447.
            mAnchorTopMargin = (mVPlayerTopMargin + mVPlayerHeight) - mAnchorHeight;

            if (ScreenMetrics.DeviceScreenSize.equals("large")) {
                int mThumbPanelHeightTemp = mHeaderHeight + mVpHeight;
                mThumbPanelHeight = ScreenMetrics.Height - mThumbPanelHeightTemp;
                mThumbPanelTopMargin = mHeaderHeight + mVpHeight;
                // mDrawableArrow must already be assigned here. Otherwise the exception is
                // swallowed by the catch below, and the remaining sizes and MeasureMenuButton are
                // skipped.
                mTopMargin = (int) ((ScreenMetrics.Height / 2) - (mDrawableArrow.getIntrinsicHeight() / 2.6f));

            } else {
                mThumbPanelHeight = (int) (ScreenMetrics.Height - (mVpHeight * 0.87));
                mThumbPanelTopMargin = (int) (mVpHeight - (mVpHeight * 0.14));
                mTopMargin = (int) ((mVpHeight * 0.5f) - (mVpHeight * 0.14));
            }
            // The player is centred horizontally, and each side margin is then reduced by 1.25
            // arrow widths. For example, a 1920 px screen, a 1200 px player and a 40 px arrow give
            // 360 - 50 = 310.
            mLRMargin = (ScreenMetrics.Width - mVPlayerWidth) / 2 - ((mDrawableArrow.getIntrinsicWidth() * 5) / 4);
            MeasureMenuButton();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class BandwidthStateListener implements ConnectionClassManager.BandwidthStateChangeListener {

        @Override
        public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
            // This is the only shown writer of mConnectionClass, which ConnectionAsyncPostMethod
            // reads to choose the quality level.
            mConnectionClass = bandwidthState;
        }
    }


}
