/*
 * Plays a playlist of video IDs, either on a local ExoPlayer instance or on a Cast receiver, and
 * switches the player between a thumbnail layout and full screen. assignVideoToMedia turns the ID
 * at mAdapterSelectedPos into a source. A downloaded file is played through a decrypting factory;
 * otherwise the video is streamed as HLS or as a progressive URL for one quality level, and every
 * path ends in playVideoWithMedia or castVideo. Whether local playback actually runs is decided in
 * one place, onPlayerStateUsingPlayModeFlag, which checks shared flags for the lock, the home
 * dialog, the offline layer, the time-limit dialog and the remove-ads screen. Player, Cast and
 * controller callbacks feed back into NextPreviousArrowClicked and setAdapterPosition to move the
 * index. Sizes computed once in Initialize drive the animated change between the two layouts.
 */
package com.syvinor.spanishapp.fragment;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import activeinternet.dialog.DropDownMenuView;
import app.log.AppLogger;
import app.network.WatchCountSender;
import app.tasks.RecommendedTask;
import base.common.app.player.state.PlayerStateListener;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.ResolvingDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;
import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.VideoPlayerActivity;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.chromecast.LocalHTTPServer;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.customview.PlayerController;
import com.syvinor.spanishapp.customview.ProgressWheel;
import com.syvinor.spanishapp.customview.SubOutlineTextView;
import com.syvinor.spanishapp.customview.TimerLimitView;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.kotlinadapter.PlayerThumbViewAdapter;
import com.syvinor.spanishapp.manager.ActivityNavigator;
import com.syvinor.spanishapp.manager.AnalyticsManager;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.manager.DeviceHelper;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.model.AppConfig;
import com.syvinor.spanishapp.model.ConfigModel;
import com.syvinor.spanishapp.model.LanguageConfig;
import com.syvinor.spanishapp.model.PlaybackState;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.model.VideoQualityPrefs;
import com.syvinor.spanishapp.timer.TimesUpTrigger;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.LinearSmoothScrollManager;
import com.syvinor.spanishapp.utility.NetworkUtils;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.ScreenRatioCalculator;
import com.syvinor.spanishapp.utility.SoundPlayer;
import com.syvinor.spanishapp.utility.ThreadUtility;
import com.syvinor.spanishapp.utility.TimerListener;
import com.syvinor.spanishapp.utility.ViewUtils;
import com.syvinor.spanishapp.utility.VideoWatchStore;
import lib.common.app.anim.BounceInterpolator;
import lib.core.app.crypto.EncryptedDataSourceFactory;
import lib.core.app.listener.ActivityCallbacks;
import lib.core.app.listener.ViewActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Implements many listener interfaces, so one instance receives controller, dialog, timer, player,
 * audio-focus, Cast result and Cast progress callbacks. They all read and write the same fields
 * below. Any callback that wants playback to start sets its flags first and then calls
 * onPlayerStateUsingPlayModeFlag, which checks those flags again before it lets the player run.
 */
@SuppressWarnings("deprecation")
public class VideoPlayerFragments extends Fragment implements View.OnClickListener, View.OnTouchListener,
        PlayerController.ControllerListener, ViewActionListener,
        ActivityCallbacks, TimerLimitView.TimerDialogCallback, DropDownMenuView.DropDownListener,
        PlayerController.ControllerVisibilityListener, Player.Listener, PlayerStateListener,
        AudioManager.OnAudioFocusChangeListener, View.OnLongClickListener,
        TimerListener, RecommendedTask.RecommendedCallback,
        ResultCallback<RemoteMediaClient.MediaChannelResult>, RemoteMediaClient.ProgressListener {

    /**
     * Algorithm and transformation names that match the cipher initializeEncrypt builds for
     * downloaded files; AES in CTR mode needs no padding, so encrypted data can be read from any
     * offset.
     */
    private static final String AES_ALGORITHM = "AES";
    private static final String AES_TRANSFORMATION = "AES/CTR/NoPadding";
    /**
     * Bundle key under which onSaveInstanceState writes the track selector parameters and onCreate
     * reads them back; both places use the same literal string, so it must stay identical in both.
     */
    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
    private static final String TAG = "SingleVideoPlayer";
    private static final String LOG = "SingleVideoPlayer Cast";
    private static final long UNKNOWN_TIME = -1L;
    /**
     * Static, so the count is shared by every instance of this fragment and is not reset when a
     * new one is created. OnUpdateTimerEverySec adds one per tick while some position is past its
     * first second.
     */
    private static int adTimerCountInSec;
    /**
     * Registered with the Cast session manager in onResume and removed in clearView. Its callbacks
     * move playback between the receiver and the local player.
     */
    private final SessionManagerListener<CastSession> mSessionManagerListener = new SessionListener();
    private final int FIVE_SECONDS = 1000;
    /**
     * Sentinel positions for setAdapterPosition: 20180 keeps the current index, 20181 moves
     * forward and 20182 moves back. Many callers pass the literal numbers instead of these fields,
     * so the constants, those literals and the switch cases in setAdapterPosition must change
     * together.
     */
    private final int VIDEO_POS_NO_CHANGE = 20180;
    private final int VIDEO_POS_INC = 20181;
    private final int VIDEO_POS_DCR = 20182;
    /**
     * Created in InitializeExoPlayer and released in releasePlayer, onPlayerError or clearView. It
     * can become null while the fragment is still alive, which is why nearly every method checks
     * it first.
     */
    public SimpleExoPlayer exoPlayer;
    public FrameLayout mRemoveAdsContainer;
    /**
     * While true, the video container has no touch listener and the header, arrows and quality
     * panel stay hidden. It is switched only by controlLockAndUnlock; toggleFullScreen and
     * FooterHeadShow do nothing while it is set.
     */
    public boolean isLockEnabled = false;
    public TextView mVideoTittleTxt;
    /**
     * Current Cast session, set by SessionListener or fetched from the shared CastContext in
     * onResume. A null or disconnected session means playback is local.
     */
    public CastSession mCastSession;
    /**
     * Read by homeClickClose: at 10 or more, AppConstants.mEverySessionWatchCountUpdated is
     * cleared before the activity finishes.
     */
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
    /**
     * Pixel sizes computed in InitializeDrawable and Initialize and reused by every layout method.
     * mVp* is the video panel drawable scaled to the screen, mVPlayer* is the player inside that
     * panel in thumbnail mode, mVideoFrame* is the 16:9 full-screen frame, and mAnchor* is the
     * controller bar on the bottom edge of the player.
     */
    private int mArrowWidth, mArrowHeight, mHeaderHeight, mAnchorTopMargin, mTopMargin, mLRMargin, mMenuBtnHeight, mMenuBtnWidth, mVideoFrameWidth, mVideoFrameHeight, mThumbPanelHeight, mThumbPanelTopMargin, mVPlayerTopMargin, mFlScnHeaderHeight, mVPlayerHeight, mVPlayerWidth, mAnchorHeight, mAnchorWidth, mVpHeight, mVpWidth;
    /**
     * Only the most recent download-speed probe is kept. detectNetworkStrength and the retry path
     * in onPostExecute cancel a running probe before they replace it.
     */
    private ConnectionAsync connectionAsync;
    /**
     * mHlsMode starts true but onCreate overwrites it from AppConfig. onPlayerError turns it off
     * after an HTTP 403 or 404 on an HLS stream, and resetHlsMode turns it back on for the next
     * video.
     */
    private boolean IsPlayingFullScreen, mHlsMode = true;
    /**
     * True only when the configured maximum HD size is "1080p". Otherwise onCreate forces the
     * lowest bitrate, and onTrackView keeps a five-track limit even for the auto option.
     */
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
    /**
     * Started in onPreExecute and stopped in onPostExecute of each probe, so only the probe
     * download feeds the connection-class measurement.
     */
    private DeviceBandwidthSampler mDeviceBandwidthSampler;
    /**
     * Index into myPlayList of the video now playing. It is written only through
     * setAdapterSelectedPos, which turns negative values into 0; setAdapterPosition also wraps
     * values past the end back to 0.
     */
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

    /**
     * Set true by a successful Cast onResult and cleared whenever the next item is chosen.
     */
    private boolean isMediaSuccess = false;
    // The media route button for the cast dialog.
    private MediaRouteButton mMediaRouteButton;
    // Layout holding the media route button.
    private RelativeLayout mMediaRouteLyt;
    private CastContext mCastContext;
    private CastStateListener mCastStateListener;

    /**
     * Probe attempt counter and its limit. onPostExecute starts another probe while the connection
     * class is still UNKNOWN and mTries is below 10, so at most ten probes run before
     * ConnectionAsyncPostMethod falls back to the lowest level.
     */
    private int mTries = 1, mRetryTotal = 10;

    // RemoteMediaClient - default is null
    private RemoteMediaClient remoteMediaClient;

    /**
     * Set while the home confirmation dialog (type 110) is open. It blocks start() and the
     * playback gate, and homeIconPressed ignores further presses while it is set.
     */
    private boolean isBackHomePressed = false;

    /**
     * Built in onCreate or restored from the saved bundle. It is applied to each new track
     * selector in InitializeExoPlayer and is the base that onTrackView builds its overrides from.
     */
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private DefaultTrackSelector trackSelector;
    /**
     * Set just before a remote seek. The next onProgressUpdated clears it and hides the loader,
     * because a progress report means the receiver is running again.
     */
    private boolean castSeeked;
    /**
     * Records that playback was paused by a transient focus loss, so AUDIOFOCUS_GAIN undoes only
     * that pause and never one the user made.
     */
    private boolean isAudioTransient;
    /**
     * Set when the user or the end of a video changes the item, and cleared on STATE_READY. While
     * it is set, STATE_IDLE shows no offline layer and setNetworkChangedListener reloads the index
     * instead of preparing the old source again.
     */
    private boolean isNextPreviousOrThumbClicked;
    /**
     * Track groups of the renderer at rendererIndex, cached for onTrackView. reSetTrackGroup
     * clears the cache so the groups of a new source are read again.
     */
    private TrackGroupArray trackGroups;
    /**
     * dataSFEncryption decrypts downloaded files; dataSFNormal serves streams and passes every URI
     * through WatchCountSender.rewriteUrl. Both are built once in initializeEncrypt.
     */
    private DataSource.Factory dataSFEncryption;
    private DataSource.Factory dataSFNormal;
    private DefaultBandwidthMeter BANDWIDTH_METER;
    /**
     * The source last given to prepare. InitializeExoPlayer prepares it again after the player is
     * rebuilt, and the error and network handlers reuse it. It is set to null whenever another
     * video is chosen, so the next start resolves a new source.
     */
    private MediaSource mCurrentVideoSource;

    /**
     * Registered in onResume and unregistered in onPause, so audio output becoming noisy (for
     * example headphones being unplugged) pauses playback only while the fragment is in front.
     */
    private BroadcastReceiver mNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION_AUDIO_BECOMING_NOISY is handled. Nothing is done unless a player exists
            // and its getPlayWhenReady() check holds, and the play icon is updated only when a controller is
            // present.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                if (exoPlayer != null) {
                    if (exoPlayer.getPlayWhenReady()) {
                        exoPlayer.setPlayWhenReady(false);
                        if (controller != null) {
                            controller.setPlayIcon();
                        }
                    }
                }
            }
        }
    };

    /**
     * True while the time-limit dialog covers the player; openTimer sets it and unLock clears it.
     * While it is set, start() and the playback gate keep playback paused.
     */
    private boolean isTimeLimitDialogShown;
    private boolean isTimeLimitAfterAdShown;
    /**
     * Watch-time tracking state: videoStartTime adds the current ID with a start time, and
     * videoTimeUpdate removes it and stores the counted seconds, so each ID is counted at most
     * once per start.
     */
    private boolean mVideoStarted;
    private HashMap<String, Long> mVideoStartTime = new HashMap<>();

    /**
     * Set by SetPowerButtonPressed so the gate keeps playback paused. start(), handleRemoveAds,
     * onResume with the lock on, or a change of video clear it.
     */
    private boolean isHomeButtonPressed;
    /**
     * Number of lowest HLS tracks allowed. The value 5 is treated as the maximum. onCreate resets
     * it from getMaximumTrack, and onTrackView stores each new value.
     */
    private int mHlsPlayingQuality = 5;
    /**
     * isUserInPlayerState turns false when the user pauses or another activity takes over.
     * onPlayerStateUsingPlayModeFlag plays only while it is true, and any change of video sets it
     * true again.
     */
    private boolean isVideoBuffering, isQualityPressed, isPlayerScreenAlive = true, isUserInPlayerState = true;
    /**
     * Set by setBlackLayer while the offline or Cast message covers the player; the gate keeps
     * playback paused while it is true.
     */
    private boolean isBlackViewVisible;
    private boolean isAdLoading;
    private boolean isAdPlayed = false;
    private boolean isResetCounter = false;
    private boolean isPlayReadyResetTimer;
    /**
     * myPlayList holds video IDs in play order. mPreviousPlayList is a stack with the newest ID at
     * index 0: it is filled as playback moves forward and emptied by the previous arrow.
     */
    private ArrayList<String> myPlayList = new ArrayList<>();
    private ArrayList<String> mPreviousPlayList = new ArrayList<>();
    private ScreenRatioCalculator CalculateRatio = ScreenRatioCalculator.getInstance();
    /**
     * Compared in onQualityClicked with the view ID of the tapped option, so a repeated tap on the
     * same option does not reload the video.
     */
    private int previousQuality;
    /**
     * When true, the cancel paths of the home dialog resume through onPlayerStateUsingPlayModeFlag
     * instead of the delayed playMedia.
     */
    private boolean isPreparedCallInOffline;
    /**
     * isRecommendedVideoList makes RecommendedTask results replace myPlayList and makes the next
     * step move the index forward instead of reordering the list.
     */
    private boolean isRecommendedVideoList, isBounceAnim, IsFullScreenHeaderTouched, IsFullScreenThumbToggle;
    /**
     * Time of the last accepted arrow tap; taps less than 500 ms later are dropped.
     */
    private long mLastClickTime;
    private RecommendedTask recommendedListAsyncTask;
    /**
     * Set when the lock button opens the parental screen, so the next onPause does not mark the
     * user as having left the player.
     */
    private boolean parentalClicked = false;
    private ConnectionClassManager mConnectionClassManager;
    /**
     * Written by BandwidthStateListener as samples arrive and reset to UNKNOWN before each probe;
     * ConnectionAsyncPostMethod turns it into a quality level.
     */
    private ConnectionQuality mConnectionClass = ConnectionQuality.UNKNOWN;
    /**
     * Maximum HD size read from AppConfig for tablet or phone. "576p" limits HLS to four tracks
     * and "1080p" turns on full HD.
     */
    private String mMaxHDSize;
    private BandwidthStateListener mListener;

    private boolean isTabBlackAreaBannerAds = false;

    private int mVastTimeout=8000;
    private boolean isFirstTimePlayerCalled = true;

    /**
     * Path or URL of the video now loaded. playLocalMediaPlayer uses it to restart the same video
     * locally after a Cast session ends or fails.
     */
    private String mLastPlayingPath;
    /**
     * Language sent with each RecommendedTask request, taken from the arguments or from
     * LanguageConfig, or from the notification language in refreshLocalNotifyVideoList.
     */
    private String isRecommendedLanguage;
    /**
     * Quality level of the progressive stream now loaded, set in setLiveStreamPlayer.
     * QualityStateChanged does not reload when the requested level equals it.
     */
    private int playingVideoMode = 0;

    /**
     * Position in milliseconds to restore after the player is rebuilt or the quality changes. It
     * holds TIME_UNSET until updateResumePosition records a value, and InitializeExoPlayer turns
     * negative values into 0 before seeking.
     */
    private long resumePosition;
    /**
     * Time of the last accepted detectNetworkStrength call, used to drop a new call that comes
     * within one second.
     */
    private long startTime = 0;
    /**
     * Cast queue built from myPlayList by getMediaQueueItems. Array indices match playlist
     * positions; an ID without valid properties leaves its slot null.
     */
    private MediaQueueItem[] mediaQueueItems = null;
    /**
     * Set whenever the item changes by user action or by auto-advance. castVideo then moves the
     * existing remote queue to the new item and clears it.
     */
    private boolean isClicked;
    /**
     * Watch-time threshold in seconds passed to VideoWatchStore; tempVideoWatchTime stores a
     * pending record only at or above it.
     */
    private long minimumSecs = 2L;
    /**
     * Seconds actually watched, added to by updateWatchDuration and reset whenever tracking of a
     * video starts or ends.
     */
    private int videoTimerCount;

    private long durationInSecs;
    private long durationInMillis;
    private long prevSec;
    private boolean isRemoveAdsShown;
    private boolean isRemoveAdsEnable;
    private boolean isScaleAnimation;
    /**
     * Time of the last STATE_ENDED that was acted on; a second ENDED within 500 ms is ignored so
     * one video end advances only once.
     */
    private long mLastEndedTime;
    private TimerLimitView setTimerDialogView;
    /**
     * Whether Cast devices are present, set by CastDeviceAvailable. The media route button is
     * shown again from this value when the player goes back to thumbnail mode.
     */
    private boolean isCastDevice;
    /**
     * False means a track limit still has to be applied. reSetUserSelectedHlsMode applies
     * mHlsPlayingQuality once tracks are mapped and then sets it true, so the limit is applied
     * once per source.
     */
    private boolean videoReadyForAuto = true;
    /**
     * Renderer whose tracks onTrackView limits and whose groups getTrackGroups caches; it stays 0
     * in this class.
     */
    private int rendererIndex = 0;
    /**
     * Marks that HLS was dropped after a 403 or 404, so resetHlsMode turns HLS back on for the
     * next video and the fallback applies to one video only.
     */
    private boolean mHlsSrcError = false;
    private PlayerView mSimpleExoPlayerView;
    private PlayerController controller;

    /**
     * Delayed video loading, buffering polls and the background Cast advance all run on this
     * handler; clearView removes each of those runnables.
     */
    private Handler handler = new Handler();
    /**
     * Last buffered percentage shown, so bufferingRunnable touches the UI only when the value
     * changes.
     */
    private int currentInt = 0;
    /**
     * Becomes true on the first STATE_READY or onPause. Until then InitializeExoPlayer without a
     * source does not schedule a load, because setEXOPlayer schedules the first one itself.
     */
    private boolean viewCreated = false;

    /**
     * Tells the controller whether the thumbnail list is being dragged. The settling state after a
     * fling matches neither branch, so the flag keeps its value until the list is idle.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NotNull RecyclerView view, int newState) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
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
            // Polling stops when the player is gone, an ad plays or the controller is missing.
            // onBufferLooping starts it again on the next STATE_BUFFERING.
            if (IsPlayerAvailable() && !isPlayerPlayingAd() && controller != null) {
                // When the polled value from getBufferedPercentage() has not changed since the last tick, the UI is
                // left alone and the check is simply repeated one second later.
                if (currentInt == exoPlayer.getBufferedPercentage()) {
                    handler.postDelayed(this, 1000L);
                    return;
                }
                currentInt = exoPlayer.getBufferedPercentage();
                // Downloaded files show no secondary progress. When a stream reaches 100 the bar
                // is filled and no further poll is posted, so the loop ends by itself.
                if (PlaybackState.getInstance().isStreamingUrl()) {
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
     * Moves to the next item when a Cast video ends while the app is in the background;
     * onProgressUpdated posts it with a one-second delay and removes any copy already pending.
     */
    private Runnable castBgVideoFinish = () -> setAdapterPosition(VIDEO_POS_INC);


    private static final String SINGLE_VIDEO_PLAYER_TAG = "SingleVideoPlayer";
    private static final String SINGLE_VIDEO_PLAYER_CAST_TAG = "SingleVideoPlayer Cast";
    private static final String CAST_VIDEO = "CAST_VIDEO";
    // marks the resume position as unset
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    /**
     * With devices present the media route button is shown only in thumbnail mode. In full screen
     * only isCastDevice is recorded, and the button appears when the animation returns to
     * thumbnail mode. Errors, such as views that are not yet bound, are printed and ignored.
     */
    private void CastDeviceAvailable(boolean isAvailable) {
        AppLogger.logDebug(TAG + isFullScreen(), " CastDeviceAvailable called  IsCastAvailable " + isAvailable);

        try {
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

    /**
     * Debounces loading: any pending request is removed before a new one is posted 600 ms later,
     * so several quick next or previous taps end in a single assignVideoToMedia for the final
     * index.
     */
    private void CheckPathAndPlayVideo() {
        handler.removeCallbacks(videoMethodRunnable);
        handler.postDelayed(videoMethodRunnable, 600l);
    }

    private Runnable videoMethodRunnable = () -> assignVideoToMedia();

    /**
     * Turns the measured connection class into a quality level and restarts the stream when the
     * level must change. place is only logged.
     */
    private void ConnectionAsyncPostMethod(boolean mNeedToRefresh, int place) {


        AppLogger.logDebug(TAG, "checkForDownloadSpeed ConnectionAsyncPostMethod mNeedToRefresh " + mNeedToRefresh + ", place = " + place);

        // Connection classes map to quality levels: EXCELLENT is 4, GOOD is 3 and MODERATE is 2.
        // Any other class, including the initial UNKNOWN, falls back to 1.
        if (mConnectionClass == ConnectionQuality.EXCELLENT) {
            VideoQualityPrefs.VIDEO_QUALITY_CURRENT = VideoQualityPrefs.VIDEO_QUALITY_HIGH;
        } else if (mConnectionClass == ConnectionQuality.GOOD) {
            VideoQualityPrefs.VIDEO_QUALITY_CURRENT = VideoQualityPrefs.VIDEO_QUALITY_MEDIUM;
        } else if (mConnectionClass == ConnectionQuality.MODERATE) {
            VideoQualityPrefs.VIDEO_QUALITY_CURRENT = VideoQualityPrefs.VIDEO_QUALITY_LOW;
        } else {
            VideoQualityPrefs.VIDEO_QUALITY_CURRENT = VideoQualityPrefs.VIDEO_QUALITY_EDGE;
        }

        AppLogger.logDebug("RESULT StreamingVideoQuality.getVideoQualityAuto() >> ", VideoQualityPrefs.getVideoQualityAuto() + " --- " + VideoQualityPrefs.VIDEO_QUALITY_CURRENT);
        // A reload is needed when the caller forces it, no auto level is stored yet, or the
        // measured level differs from the stored one. For example, stored 3 and a measured
        // EXCELLENT (level 4) reload; stored 4 and EXCELLENT again reloads only when
        // mNeedToRefresh is true.
        boolean networkStrengthModified = (mNeedToRefresh || !PreferenceData.getInstance().IsKeyContains(VideoQualityPrefs.VIDEO_QUALITYAutoKey) || VideoQualityPrefs.getVideoQualityAuto() != VideoQualityPrefs.VIDEO_QUALITY_CURRENT);
        AppLogger.logDebug("RESULT networkStrengthModified >> ", mConnectionClass + ", " + networkStrengthModified + " --- " + VideoQualityPrefs.VIDEO_QUALITY_CURRENT);
        // Resets the retry counter so the next detectNetworkStrength starts a full series of up to
        // ten probes.
        mTries = 1;

        if (networkStrengthModified) {
            AppLogger.logDebug(TAG, "RESULT networkStrengthModified final " + mConnectionClass);
            // The level is stored as both the current and the auto value, so checkForDownloadSpeed
            // can reuse it later without measuring again unless it is the lowest level.
            VideoQualityPrefs.setVideoQualityCurrent(VideoQualityPrefs.VIDEO_QUALITY_CURRENT);
            VideoQualityPrefs.setVideoQualityAuto(VideoQualityPrefs.VIDEO_QUALITY_CURRENT);
            setLiveStreamPlayer(7);
        }
        AppLogger.logDebug("mNeedToRefresh", " mNeedToRefresh >> " + mNeedToRefresh);
    }

    /**
     * Derives every layout size from ScreenMetrics and the panel drawable size read in
     * InitializeDrawable, so it must run after that method. An exception part way through leaves
     * the remaining fields at their earlier values.
     */
    private void Initialize() {
        try {
            mHeaderHeight = ScreenMetrics.DeviceScreenSize.equals("large") ? AppConstants.mMenuHeaderHeight : 0;
            mFlScnHeaderHeight = AppConstants.mMenuHeaderHeight;
            // Usable height is the screen height minus the header, which has height only on large
            // screens, so phones use the whole height.
            int mLytOneHeight = (int) (ScreenMetrics.Height - mHeaderHeight);
            AppLogger.logDebug(TAG, "Initialize called  large ");


            // The width is scaled by the same ratio as the height
            float mVpHeightNew = mLytOneHeight / (ScreenMetrics.DeviceScreenSize.equals("large") ? 1.3f : 1.25f);
            // The width is scaled by new height over drawable height, which keeps the panel's
            // aspect ratio. Example: a drawable of 800x600 and a usable height of 1000 on a phone
            // give a new height of 1000/1.25 = 800 and a width of (800/600)*800 = 1066.
            mVpWidth = (int) ((mVpHeightNew / mVpHeight) * mVpWidth);
            mVpHeight = (int) mVpHeightNew;

            // The player sits inside the panel artwork, narrower by 1.23 and shorter by 1.26; the
            // 1066x800 panel from the example gives a player of 866x634.
            mVPlayerWidth = (int) (mVpWidth / 1.23f);


            mVPlayerHeight = (int) (mVpHeight / 1.26f);

            if (ScreenMetrics.DeviceScreenSize.equals("large")) {
                // Tablets put the player below the header plus a fraction of the panel height;
                // phones use 18 percent of the menu header height as the top margin.
                mVPlayerTopMargin = (int) ((mHeaderHeight + (mVpHeight / 6.75f)));
            } else {
                mVPlayerTopMargin = (int) (AppConstants.mMenuHeaderHeight * 0.18);
            }

            // The full-screen frame is always 16:9. A screen narrower than the default ratio fits
            // the width (width 1920 gives height 1080); otherwise the frame fits the height and
            // the width is derived from it (height 1080 gives width 1920), so one side may extend
            // past the screen.
            if (ScreenMetrics.DeviceRatio < ScreenMetrics.mDefaultRatio) {
                mVideoFrameWidth = ScreenMetrics.Width;
                mVideoFrameHeight = (int) (((float) mVideoFrameWidth / 16) * 9);
            } else {
                mVideoFrameHeight = ScreenMetrics.Height;
                mVideoFrameWidth = (int) (((float) mVideoFrameHeight / 9) * 16);
            }
            mAnchorWidth = mVPlayerWidth;
            // The controller bar is about a fifth of the player height and sits on the player's
            // bottom edge: its top margin is the player top plus the player height minus the bar
            // height.
            mAnchorHeight = (int) (mVPlayerHeight / 4.97f);
            mAnchorTopMargin = (mVPlayerTopMargin + mVPlayerHeight) - mAnchorHeight;

            if (ScreenMetrics.DeviceScreenSize.equals("large")) {
                // On tablets the thumbnail list fills the space from the bottom of the panel to
                // the bottom of the screen.
                int mThumbPanelHeightTemp = mHeaderHeight + mVpHeight;
                mThumbPanelHeight = ScreenMetrics.Height - mThumbPanelHeightTemp;
                mThumbPanelTopMargin = mHeaderHeight + mVpHeight;
                mTopMargin = (int) ((ScreenMetrics.Height / 2) - (mDrawableArrow.getIntrinsicHeight() / 2.6f));

            } else {
                // On phones the thumbnail list overlaps the lower part of the panel: it starts at
                // 86 percent of the panel height, and the arrows sit at 36 percent of it.
                mThumbPanelHeight = (int) (ScreenMetrics.Height - (mVpHeight * 0.87));
                mThumbPanelTopMargin = (int) (mVpHeight - (mVpHeight * 0.14));
                mTopMargin = (int) ((mVpHeight * 0.5f) - (mVpHeight * 0.14));
            }
            // Horizontal margin that centres the player, less one and a quarter arrow widths, so
            // the arrows fit beside it.
            mLRMargin = (ScreenMetrics.Width - mVPlayerWidth) / 2 - ((mDrawableArrow.getIntrinsicWidth() * 5) / 4);
            MeasureMenuButton();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the bandwidth listener and reads the drawable sizes Initialize depends on; it must
     * run before Initialize.
     */
    private void InitializeDrawable() {
        mConnectionClassManager = ConnectionClassManager.getInstance();
        mDeviceBandwidthSampler = DeviceBandwidthSampler.getInstance();
        mListener = new BandwidthStateListener();
        Drawable drawableVideoPanel = ResourcesCompat.getDrawable(videoPlayerActivity.getResources(), R.drawable.ic_vp_video_panel, null);
        mDrawableArrow = ResourcesCompat.getDrawable(videoPlayerActivity.getResources(), R.drawable.ic_vp_left_arrow_normal, null);
        mVpWidth = (drawableVideoPanel != null ? drawableVideoPanel.getIntrinsicWidth() : 0);
        mVpHeight = (drawableVideoPanel.getIntrinsicHeight());

        mQualityPanelImg = ResourcesCompat.getDrawable(videoPlayerActivity.getResources(), R.drawable.ic_video_quality_panel, null);

        // Arrow sizes go through ScreenRatioCalculator, while the panel keeps its intrinsic size
        // until Initialize scales it.
        mArrowWidth = CalculateRatio.getRatio(mDrawableArrow.getIntrinsicWidth());
        mArrowHeight = CalculateRatio.getRatio(mDrawableArrow.getIntrinsicHeight());
    }

    /**
     * Builds a player only when none exists, and leaves a new player unprepared while a Cast
     * session is connected. With a cached source the source is prepared again and the player seeks
     * to resumePosition; without one, once the view exists, a fresh load is scheduled. An existing
     * player is only resumed through playMedia. place is only logged.
     */
    private void InitializeExoPlayer(int place) {
        AppLogger.logDebug("SingleVideoPlayer","InitializeExoPlayer place "+place+", "+resumePosition+" -------- isUserInPlayerState "+isUserInPlayerState);
        try {
            if (exoPlayer == null) {
                AppLogger.logDebug("SingleVideoPlayer","InitializeExoPlayer2 "+resumePosition+" -------- isUserInPlayerState "+isUserInPlayerState);
                // a factory to create an AdaptiveVideoTrackSelection
                AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
                // create an ExoPlayer
                trackSelector = new DefaultTrackSelector(videoPlayerActivity, trackSelectionFactory);
                // The parameters from onCreate carry the lowest-bitrate setting for devices below
                // full HD, or the state restored from the saved bundle.
                trackSelector.setParameters(trackSelectorParameters);

                SimpleExoPlayer.Builder mExoPlayerBuilder = new SimpleExoPlayer.Builder(videoPlayerActivity);
                mExoPlayerBuilder.setTrackSelector(trackSelector);
                exoPlayer = mExoPlayerBuilder.build();
                // This fragment becomes the player listener, so STATE_READY, ENDED, BUFFERING and
                // errors come back through onPlayerStateChanged and onPlayerError.
                exoPlayer.addListener(this);
                mSimpleExoPlayerView.setPlayer(exoPlayer);
                // Checks if ChromeCast is connected or not
                if (mCastSession == null || !mCastSession.isConnected()) {
                    // Checks if media source available or not
                    if (mCurrentVideoSource != null) {
                        AppLogger.logDebug("SingleVideoPlayer","InitializeExoPlayer4 "+resumePosition+" -------- isUserInPlayerState "+isUserInPlayerState);
                        exoPlayer.prepare(mCurrentVideoSource);
                        // TIME_UNSET from clearResumePosition is negative, so the first start
                        // after setEXOPlayer seeks to 0 instead of an invalid position.
                        if (resumePosition < 0) {
                            resumePosition = 0;
                        }
                        exoPlayer.seekTo(resumePosition);
                        onPlayerStateUsingPlayModeFlag();
                    } else if (viewCreated) {
                        AppLogger.logDebug("SingleVideoPlayer", "else  part condition "+resumePosition+" -------- "+ PlaybackState.getInstance().getVideoCurrentPos());
                        CheckPathAndPlayVideo();
                    }
                }
            } else {
               AppLogger.logDebug("SingleVideoPlayer", "InitializeExoPlayer exoPlayer not null");
               if(controller != null)
               {
                   controller.setPlayIcon();
               }
               playMedia(true);
            }

        } catch (Exception e) {
            AppLogger.logDebug("SingleVideoPlayer", "InitializeExoPlayer error " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and builds the quality options. It must run after Initialize, because the
     * text sizes use mVideoFrameWidth and the quality panel drawable loaded earlier.
     */
    private void InitializeViewIds() {
        mVPHeaderBKView = view.findViewById(R.id.id_vp_header_lyt);

        mHomeImgBtn = view.findViewById(R.id.id_home_img_btn);
        mVideoPanelLyt = view.findViewById(R.id.id_vp_video_panel_Lyt);
        mVideoTittleTxt = view.findViewById(R.id.id_video_title);
        mVideoTittleThumbTxt = view.findViewById(R.id.id_video_title_thumb);
        mLockToggleBtn = view.findViewById(R.id.id_fullscreen_lock_btn);
        mUnlockToggleBtn = view.findViewById(R.id.id_fullscreen_lock_btn_temp);
        mUnlockToggleBtn.setOnClickListener(this);
        mUnlockToggleBtn.setOnLongClickListener(this);

        mUnlockToggleBtnTemp = view.findViewById(R.id.id_fullscreen_lock_btn1);
        mUnlockToggleBtnTemp.setOnClickListener(this);

        mLockMsgTxtView = view.findViewById(R.id.id_message_key_text);
        mLockMsgTxtView.setOutLineColor(ContextCompat.getColor(videoPlayerActivity, R.color.black_main));

        mMenuToggleBtn = view.findViewById(R.id.id_fullscreen_menu_btn);
        mMediaRouteButton = view.findViewById(R.id.id_media_route_button);
        mTotalPlayerLyt = view.findViewById(R.id.id_total_player_lyt);
        mTotalPlayerLyt.setVisibility(View.GONE);
        mVideoPlayerContainer = view.findViewById(R.id.videoSurfaceContainer);
        mRemoveAdsContainer = view.findViewById(R.id.in_app);
        mVideoPlayerBlackLyr = view.findViewById(R.id.id_black_layer);
        mFullScreenHeaderLyt = view.findViewById(R.id.id_vp_fullscreen_header);
        mFullScreenThumbLyt = view.findViewById(R.id.id_vp_fullscreen_thumb_Frame_lyt);
        mFSHeaderLyt = view.findViewById(R.id.id_unlock_header_lyt);
        mMediaRouteLyt = view.findViewById(R.id.id_media_route_Layout);
        view.findViewById(R.id.id_home_img_btn).setOnClickListener(this);
        view.findViewById(R.id.id_vp_lock_btn).setOnClickListener(this);
        mAnchorLyt = view.findViewById(R.id.id_anchor_controller);
        mAnchorLytParam = (RelativeLayout.LayoutParams) mAnchorLyt.getLayoutParams();

        mQualityPanelLyt = view.findViewById(R.id.id_quality_panel);
        mQualityPanelTextLyt = view.findViewById(R.id.id_quality_panel_text);

        TypedArray textViewIds = getResources().obtainTypedArray(R.array.quality_txt_ids);
        String qualityArray[] = getResources().getStringArray(R.array.quality_txt_array);
        // One CustomTextView per entry of quality_txt_ids, labelled from quality_txt_array at the
        // same index, so the string array must be at least as long as the ID array. Each view gets
        // equal weight in the panel and its clicks reach the quality cases of onClick through its
        // resource ID.
        for (int i = 0; i < textViewIds.length(); i++) {

            CustomTextView mCustomTxtView = new CustomTextView(getActivity());
            mCustomTxtView.setId(textViewIds.getResourceId(i, 0));
            mCustomTxtView.setOnClickListener(this);
            mCustomTxtView.setMaxLines(1);
            mCustomTxtView.setTextColor(ContextCompat.getColor(videoPlayerActivity, R.color.Black_view_color));
            mCustomTxtView.setText(qualityArray[i]);
            mCustomTxtView.setGravity(Gravity.CENTER_HORIZONTAL);
            mCustomTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (mQualityPanelImg.getIntrinsicHeight() * .075f));
            LinearLayout.LayoutParams mParamd = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mParamd.weight = 1;
            mParamd.gravity = Gravity.CENTER_HORIZONTAL;
            mQualityPanelTextLyt.addView(mCustomTxtView, mParamd);
        }

        // The auto option starts red; checkForQuality then colours the option that matches the
        // stored preference.
        TextView mTxt = view.findViewById(R.id.id_quality_auto);
        mTxt.setTextColor(Color.RED);
        mSimpleExoPlayerView = view.findViewById(R.id.videoSurface);


        // ChromeCast Text 
        mChromeCastTxtView = view.findViewById(R.id.id_chrome_cast_msg_txt);
        // The Cast and offline message is sized to 3 percent of the frame width; it is resized in
        // each layout mode.
        mChromeCastTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mVideoFrameWidth * 0.03f));
        // Play Previous Button
        mPlayPreviousBtn = view.findViewById(R.id.id_vp_left_arrow);
        view.findViewById(R.id.id_vp_left_arrow).setOnClickListener(this);
        // Play Next Button
        mPlayNextBtn = view.findViewById(R.id.id_vp_right_arrow);
        view.findViewById(R.id.id_vp_right_arrow).setOnClickListener(this);

        mEncryptDecryptLoader = view.findViewById(R.id.id_animated_indicator);
        mEncryptDecryptLoader.setProgressColor(Color.WHITE);

        if (ScreenMetrics.DeviceScreenSize.equals("large")) {
            mVideoTittleThumbTxt.setShadowLayer(3.0f, 3.0f, 3.0f, ContextCompat.getColor(videoPlayerActivity, R.color.shadow_black));
            mVideoTittleTxt.setShadowLayer(3.0f, 3.0f, 3.0f, ContextCompat.getColor(videoPlayerActivity, R.color.shadow_black));
        } else {
            mVideoTittleThumbTxt.setShadowLayer(2.0f, 2.0f, 2.0f, ContextCompat.getColor(videoPlayerActivity, R.color.shadow_black));
            mVideoTittleTxt.setShadowLayer(2.0f, 2.0f, 2.0f, ContextCompat.getColor(videoPlayerActivity, R.color.shadow_black));
        }

        try {
            // Connects the route button to the Cast dialog. A failure is only printed, so playback
            // still works without Cast.
            CastButtonFactory.setUpMediaRouteButton(videoPlayerActivity, mMediaRouteButton);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean IsPlayerAvailable() {
        return !(exoPlayer == null);
    }

    /**
     * The button height is 75 percent of the header height, and the width keeps the back-button
     * drawable's aspect ratio. Example: a header of 120 gives a height of 90, and a 60x80 drawable
     * gives a width of (90/80)*60 = 67.
     */
    private void MeasureMenuButton() {
        Drawable drawableBackButton = ContextCompat.getDrawable(videoPlayerActivity, R.drawable.game_selector_backbutton);
        mMenuBtnHeight = (int) (mFlScnHeaderHeight * .75f);
        mMenuBtnWidth = (int) (((float) mMenuBtnHeight / (drawableBackButton != null ? drawableBackButton.getIntrinsicHeight() : 0)) * (drawableBackButton != null ? drawableBackButton.getIntrinsicWidth() : 0));

    }

    /**
     * Pushes the full-screen thumbnail panel 30 px above its own height and resets the menu icon,
     * but only when the panel is already marked closed.
     */
    private void MenButtonActualState() {
        if ((videoPlayerActivity != null) && (!IsFullScreenThumbToggle)) {
            mFullScreenThumbLyt.setTranslationY(-(mThumbPanelHeight + 30));
            mMenuToggleBtn.setBackground(ResourcesCompat.getDrawable(videoPlayerActivity.getResources(), R.drawable.selector_vp_fullscreen_menu_btn, null));
        }
    }

    /**
     * Central path for changing videos. place goes to setAdapterPosition as a sentinel or a direct
     * index. The order matters: watch time is stored for the old ID before the index moves, the
     * recommendation request and title use the new index, and the old source is dropped and the
     * player stopped before CheckPathAndPlayVideo schedules the new load.
     */
    private void NextPreviousArrowClicked(int job, int place) {
        if(isMediaSuccess)
                isMediaSuccess = false;
        // HLS turned off by a source error for the previous video is turned back on, so each video
        // tries HLS first.
        resetHlsMode();
        // Mode 7 shows the loader only while the player is set to play, so a paused player does
        // not show a spinner during the change.
        SetEncryptDecryptLoaderVisibility(true, 7);
        videoTimeUpdate();
        setAdapterPosition(place);
        RecommendedVideoList();
        setVideoPanelPos();
        PreviousNextArrowController();
        // Checks if quality panel image visible, to hide.
        if (isQualityPressed()) {
            setQualityPressed(false);
        }
            AppLogger.logDebug("SingleVideoPlayer", "NextPreviousArrowClicked called ---------->>>>>>>>>> isUserInPlayerState "+isUserInPlayerState);
            // Dropping the source stops InitializeExoPlayer and the error handler from preparing
            // the previous video again.
            mCurrentVideoSource = null;
            playerStopFunction();
            if (mCastSession == null) {
                controller.setAlpha(true);
            }
            if (controller != null) {
                controller.resetMediaPlayerTimer();
            }
            AppLogger.logDebug("DevicePlayer ", "next video calling playing");
            if (controller != null && controller.mProgress != null) {
                controller.mProgress.setProgress(0);
            }
            // Check for home button to disable
            if (isHomeButtonPressed()) {
                setHomeButtonPressed(false);
            }
            // Changing videos counts as the user wanting to watch, so the new video plays even if
            // the old one was paused.
            setUserInPlayerState(true);
            CheckPathAndPlayVideo();

    }

    /**
     * Clears the shared position and duration and then advances exactly like the next arrow, so
     * the end of the last item wraps to the first through setAdapterPosition.
     */
    private void OnExoPlayerEndState() {
        PlaybackState.getInstance().setVideoCurrentPos(0, 9);
        PlaybackState.getInstance().setPlayingVideoDuration(0L);
        setNextPreviousOrThumbClicked(true);
        // Checks for auto clicking.
        isClicked = true;
        // Automatically it clicks next button.
        NextPreviousArrowClicked(1, 20181);
    }

    /**
     * Hides the loader only when the player is set to play. While an ad plays, watch tracking and
     * the shared position and duration are not updated, so they describe only the content.
     */
    private void OnExoPlayerReadyState(boolean plWhenReady) {
            AppLogger.logDebug("SingleVideoPlayer", "subu OnExoPlayerReadyState... playWhenReady "+plWhenReady +", "+resumePosition);
        if (!viewCreated) {
            viewCreated = true;
        }
        if (plWhenReady) {
            SetEncryptDecryptLoaderVisibility(false, 5);
        }
        if (!isPlayerPlayingAd()) {
            // Starts watch tracking once per ID; further ready states for the same video do not
            // reset the counter.
            videoStartTime();
            controller.setAlpha(false);
            PlaybackState.getInstance().setPlayingVideoDuration(getDuration());
            PlaybackState.getInstance().setVideoCurrentPos(getCurrentPosition(), 8);
        }
    }

    /**
     * Pauses only the receiver; the local icon and player state are handled by pause(), which
     * calls this method.
     */
    private void OnPauseButtonPressed() {

        try {
            // These calls run only with a non-null session whose isConnected() is true; otherwise they do
            // nothing. Exceptions are logged and swallowed.
            if (mCastSession != null && mCastSession.isConnected()) {
                mCastSession.getRemoteMediaClient().pause();
                AppLogger.logDebug("SingleVideoPlayer Cast","getApproximateStreamPosition "+mCastSession.getRemoteMediaClient().getApproximateStreamPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void OnPlayButtonPressed() {
        try {
            // Same guard as the pause path: this does nothing without a session whose isConnected() is true.
            if (mCastSession != null && mCastSession.isConnected()) {
                mCastSession.getRemoteMediaClient().play();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Handles the end of a seek-bar drag while casting and turns the progress into a remote
     * position.
     */
    private void OnSeekBarTrackStop(SeekBar seekBar) {
            AppLogger.logDebug("SingleVideoPlayer", " seekBarStopTracking getProgress " + seekBar.getProgress());
            if (mCastSession != null && mCastSession.isConnected()) {
                AppLogger.logDebug("SingleVideoPlayer", " seekBarStopTracking getProgress " + seekBar.getProgress());
                AppLogger.logDebug("SingleVideoPlayer", " seekBarStopTracking getStreamDuration " + mCastSession.getRemoteMediaClient().getStreamDuration());
                AppLogger.logDebug("SingleVideoPlayer", " seekBarStopTracking " + (seekBar.getProgress() * mCastSession.getRemoteMediaClient().getStreamDuration()) / 1000);
                // The division by 1000 treats the seek bar progress as thousandths of getStreamDuration(). For
                // example, progress 500 with getStreamDuration() of 120000 gives 60000.
                long curPos = (seekBar.getProgress() * mCastSession.getRemoteMediaClient().getStreamDuration()) / 1000;
                AppLogger.logDebug("SingleVideoPlayer", " seekBarStopTracking mCastSession.getRemoteMediaClient().getStreamDuration() " + mCastSession.getRemoteMediaClient().getStreamDuration());
                AppLogger.logDebug("SingleVideoPlayer", " seekBarStopTracking curPos " + curPos);
                AppLogger.logDebug("SingleVideoPlayer", " seekBarStopTracking isPlayerScreenAlive() " + isPlayerScreenAlive());
                // A target within the last second is treated as finishing the video. Example:
                // duration 120000 and progress 995 give a position of 119400, leaving 600 ms, so
                // the next item is chosen instead of seeking, but only while the app and the
                // player screen are active.
                if ((mCastSession.getRemoteMediaClient().getStreamDuration() - curPos) <= 1000)
                {
                    if(AppConstants.IsAppInForeground && isPlayerScreenAlive()) {
                            AppLogger.logDebug("SingleVideoPlayer", " seekBarStopTrackingcurPos calleedd " + curPos);
                            isClicked = true;
                            NextPreviousArrowClicked(2, 20181);
                    }
                }
                else
                {
                    // The bar is updated at once so it does not jump back to the old position
                    // while the remote seek is running.
                    RemoteMediaPlayerUpdateStreamPosition(curPos, mCastSession.getRemoteMediaClient().getStreamDuration());
                    // castSeeked is set and the loader shown before seek(curPos) is issued, so both
                    // are already in place when the seek's own callbacks arrive.
                    castSeeked = true;
                    SetEncryptDecryptLoaderVisibility(true, 10);
                    mCastSession.getRemoteMediaClient().seek(curPos);
                }
        }
    }

    /**
     * Shows the previous arrow unless there is nothing to go back to: a one-video playlist, or
     * index 0 with an empty previous stack. An empty playlist reaches the last branch and shows
     * the arrow. Nothing changes while locked or in full screen.
     */
    private void PreviousNextArrowController() {
        if (!(isLockEnabled()) && !(isFullScreen())) {
            if (getPlaylistSize() == 1) {
                mPlayPreviousBtn.setVisibility(View.GONE);
            } else if ((getPlaylistSize() > 1)) {
                if (getAdapterSelectedPos() == 0) {
                    if (mPreviousPlayList.size() == 0) {
                        mPlayPreviousBtn.setVisibility(View.GONE);
                    } else {
                        mPlayPreviousBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    mPlayPreviousBtn.setVisibility(View.VISIBLE);
                }
            } else {
                mPlayPreviousBtn.setVisibility(View.VISIBLE);
            }

            if (!(isFullScreen())) {
                ViewUtils.showHideView(mPlayNextBtn, true);
            }
        }
    }


    /**
     * Always stores the remote duration and position in PlaybackState, but redraws the controller
     * bar only while its anchor is visible, or when the anchor is null.
     */
    private void RemoteMediaPlayerUpdateStreamPosition(long mStreamPosition, long mDuration) {
        if (controller == null)
            return;

        AppLogger.logDebug("RemoteMediaTimer1 ", "RemoteMediaPlayerUpdateStreamPosition " + mStreamPosition + ", " + mDuration);
        PlaybackState.getInstance().setPlayingVideoDuration(mDuration);
        PlaybackState.getInstance().setRemoteVideoCurrentPos(mStreamPosition);
        if (controller.mAnchor != null && controller.mAnchor.getVisibility() != View.VISIBLE)
            return;

        AppLogger.logDebug("RemoteMediaTimer2 ", "RemoteMediaPlayerUpdateStreamPosition " + mStreamPosition + ", " + mDuration);
        controller.UpdateProgressbarVal(mStreamPosition, mDuration);
    }

    /**
     * modeFrom names the caller; modes 1 and 2 skip the play-when-ready check. The buffering path
     * in onPlayerStateChanged passes View.INVISIBLE (4) as the mode. The loader is not shown while
     * CastContext exists and a session is connecting or connected, nor while the Cast or offline
     * message is on screen. Hiding it has no conditions.
     */
    private void SetEncryptDecryptLoaderVisibility(boolean isVisible, int modeFrom) {
        if (mEncryptDecryptLoader == null)
            return;

        if (isVisible) {
            boolean isVisibilityNeeded = true;
            if (mCastContext != null && mCastSession != null && (mCastSession.isConnecting() || mCastSession.isConnected())) {
                isVisibilityNeeded = false;
                AppLogger.logDebug("SingleVideoPlayer", "SetEncryptDecryptLoaderVisibility no need to show loader");
            }

            /**
             * Modes other than 1 and 2 show the loader only while the player is set to play
             */
            if (isVisibilityNeeded && modeFrom != 1 && modeFrom != 2) {
                if (exoPlayer == null || !exoPlayer.getPlayWhenReady())
                    isVisibilityNeeded = false;
            }

            if (isVisibilityNeeded && mChromeCastTxtView.getVisibility() != View.VISIBLE) {
                mEncryptDecryptLoader.setVisibility(View.VISIBLE);
            }
        } else {
            if (mEncryptDecryptLoader.getVisibility() == View.VISIBLE)
                mEncryptDecryptLoader.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the progressive stream at a new level and saves the position first. onQualityClicked
     * has set isQualityPressed, so playVideoWithMedia seeks back to that position after prepare. A
     * request for the level already loaded only clears the pressed flag.
     */
    private void QualityStateChanged(int qualityType) {
        AppLogger.logDebug("SingleVideoPlayer", "VIDEO_QUALITY_CURREN..playingVideoMode..T " + playingVideoMode + " == " + qualityType);
        if (playingVideoMode != qualityType) {
            AppLogger.logDebug("SingleVideoPlayer", "VIDEO_QUALITY_CURREN....T " + qualityType);
            SetEncryptDecryptLoaderVisibility(true, 8);
            resumePosition = getCurrentPosition();
            // The position also goes to PlaybackState, so a network reconnect during the reload
            // can seek to it.
            PlaybackState.getInstance().setVideoCurrentPos((int) resumePosition, 0);
            VideoQualityPrefs.VIDEO_QUALITY_CURRENT = qualityType;
            AppLogger.logDebug("SingleVideoPlayer", "arlen QualityStateChanged" + VideoQualityPrefs.VIDEO_QUALITY_CURRENT);
            VideoQualityPrefs.setVideoQualityCurrent(VideoQualityPrefs.VIDEO_QUALITY_CURRENT);
            setLiveStreamPlayer(2);
        } else {
            if (isQualityPressed())
                setQualityPressed(false);
        }
    }

    /**
     * Only for recommended playlists and never while casting. The current ID is marked as shown,
     * then recommendations for it are requested on the serial executor. An unfinished older
     * request is cancelled first, so only the newest result reaches RecommendedValues.
     */
    private void RecommendedVideoList() {
        if (!isRecommendedVideoList)
            return;

        // Recommendations are not loaded while casting
        if (mCastSession == null || !mCastSession.isConnected()) {
            try {
                addVideoToPlayedList();
                if (recommendedListAsyncTask != null
                        && recommendedListAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                    recommendedListAsyncTask.cancel(true);
                    recommendedListAsyncTask = null;
                }
                recommendedListAsyncTask = new RecommendedTask(this);
                recommendedListAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                        new String[]{myPlayList.get(getAdapterSelectedPos()), isRecommendedLanguage});
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        }
    }

    /**
     * Runs on the UI thread after 10 ms and checks the list view again, because clearView may have
     * removed it by then.
     */
    private void SetSmoothScrollTo() {
        ThreadUtility.invokeOnUiThread(() -> {
            if (mHorizontalThumbView == null)
                return;

            int selectedPos = getAdapterSelectedPos();
            // A recommended list is always scrolled back to its first item
            int scrollPos = isRecommendedVideoList && selectedPos > 0 ? 0 : selectedPos;
            mHorizontalThumbView.smoothScrollToPosition(scrollPos);
        }, 10L);
    }

    /**
     * Sizes and places the full-screen header buttons from the menu button size. The unlock hint
     * is as wide as its text plus 5 percent.
     */
    private void SetToggleMenuButton() {
        mLockToggleBtn.setOnClickListener(this);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mLockToggleBtn, mMenuBtnWidth, mMenuBtnHeight,
                0, 0, (int) (mMenuBtnHeight * 0.2), 0);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mUnlockToggleBtn, mMenuBtnWidth, mMenuBtnHeight,
                0, 0, (int) (mMenuBtnHeight * 0.18));

        int widthOfText = CommonUtils.getWidthOfText(mLockMsgTxtView,
                videoPlayerActivity.getResources().getString(R.string.vp_hint_unlock));
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mLockMsgTxtView, (int) (widthOfText * 1.05F), mMenuBtnHeight,
                0, (int) (mMenuBtnHeight * 0.2), (int) (mMenuBtnHeight * 0.2));

        mMediaRouteButton.setVisibility(View.INVISIBLE);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mMediaRouteButton, mMenuBtnWidth, mMenuBtnHeight);

        // The cast button is aligned with the left edge of the centred video player
        int routeLeftMargin = (ScreenMetrics.Width - mVPlayerWidth) / 2;
        int routeTopMargin;
        // Tablets align the Cast button with the top of the player; phones use 15 percent of the
        // header height.
        if (ScreenMetrics.DeviceScreenSize.equals("large")) {
            routeTopMargin = mVPlayerTopMargin;
        } else {
            routeTopMargin = (int) (AppConstants.mMenuHeaderHeight * 0.15);
        }
        AppLogger.logInfo("mMediaRouteLyt" + routeTopMargin, ">>>  " + routeLeftMargin);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mMediaRouteLyt, mMenuBtnWidth, mMenuBtnHeight,
                0, routeTopMargin, routeLeftMargin, 0);

        // The full-screen home button is centred vertically in the header on tablets only; phones
        // get a zero offset.
        ImageButton homeButton = (ImageButton) view.findViewById(R.id.id_fullscreen_home_btn);
        homeButton.setOnClickListener(this);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(homeButton, mMenuBtnWidth, mMenuBtnHeight,
                (int) (mMenuBtnHeight * 0.2),
                ScreenMetrics.DeviceScreenSize.equals("large") ? (int) ((mFlScnHeaderHeight - mMenuBtnWidth) / 2.0F) : 0);
    }

    /**
     * The full-screen title is 62 percent of the screen width and 91 percent of the header height,
     * and the menu button keeps the common button size.
     */
    private void SetVideoTittle() {
        mVideoTittleTxt.setVisibility(View.VISIBLE);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mVideoTittleTxt, (int) (ScreenMetrics.Width * 0.62F),
                (int) (mFlScnHeaderHeight * 0.91F), (int) (mMenuBtnHeight * 0.25));

        mMenuToggleBtn.setOnClickListener(this);
        mMenuToggleBtnParam = (RelativeLayout.LayoutParams) mMenuToggleBtn.getLayoutParams();
        mMenuToggleBtnParam.width = mMenuBtnWidth;
        mMenuToggleBtnParam.height = mMenuBtnHeight;
        mMenuToggleBtnParam.rightMargin = (int) (mMenuBtnHeight * 0.2);
    }

    /**
     * Returns the track indices 0 to trackCount-1; for example 3 gives {0, 1, 2}. onTrackView uses
     * the result as a selection override that allows only the first N tracks of the group. Zero
     * gives an empty array, and a negative count throws NegativeArraySizeException.
     */
    private static int[] addTracksToMaximum(int trackCount) {
        int[] tracks = new int[trackCount];
        for (int index = 0; index < tracks.length; index++) {
            tracks[index] = index;
        }
        return tracks;
    }

    /**
     * Records the current ID in the shared shown list, only for recommended playlists and only
     * once; a duplicate is skipped.
     */
    private void addVideoToPlayedList() {
        if (myPlayList != null && myPlayList.size() > 0) {
            String videoId = myPlayList.get(getAdapterSelectedPos());
            if (isRecommendedVideoList && !VideoDataStore.getInstance().mSecondPosShowedList.contains(videoId))
                VideoDataStore.getInstance().mSecondPosShowedList.add(videoId);
        }
    }

    /**
     * Pushes the current ID onto the top of the previous stack. An index past the end adds
     * nothing; the same ID can be pushed more than once.
     */
    private void addVideoToPreviousList() {
        if (myPlayList.size() > getAdapterSelectedPos())
            mPreviousPlayList.add(0, myPlayList.get(getAdapterSelectedPos()));
    }

    /**
     * Leaves the clock box on screen for two seconds after the timer dialog closes, then hides it
     * if it is still visible.
     */
    private void afterSetTimeLimitDialogClosed() {
        ThreadUtility.invokeOnUiThread(() -> {
            if (mClockLyt != null && mClockLyt.getVisibility() == View.VISIBLE)
                mClockLyt.setVisibility(View.GONE);
        }, 2000L);
    }

    /**
     * Turns the current ID into something playable. A downloaded ID whose file exists plays
     * through the decrypting factory, or through castVideo while casting. Otherwise, with
     * internet, the remote URL is cast, or HLS, auto-measured or fixed-quality progressive
     * playback starts. Without internet the offline layer is shown.
     */
    private void assignVideoToMedia() {
        AppLogger.logDebug("SingleVideoPlayer", "CheckPathAndPlayVideo isRemoteMediaAvailable " + VideoPlayerActivity.MediaState.isRemoteMediaAvailable());
        // An index equal to the playlist size is ignored here instead of ending the activity
        // through getCurrentVideoId.
        if (getAdapterSelectedPos() == getPlaylistSize())
            return;

        PlaybackState.getInstance().setVideoCurrentPos(0, 5);
        PlaybackState.getInstance().setPlayingVideoDuration(0L);
        if (controller != null) {
            controller.setSecondaryProgress(0);
            controller.mQualitySettingsButton.setVisibility(View.GONE);
        }
        // The quality controls are hidden first and shown again only for streams, so downloaded
        // files never offer quality choices.
        mQualityPanelLyt.setVisibility(View.GONE);

        if (mCastSession != null && mCastSession.isConnected()) {
            AppLogger.logDebug("SingleVideoPlayer", "CheckPathAndPlayVideo Chrome cast connected here ");
        } else
            setBlackLayer(false, 4);

        // The downloaded list and the file on disk must both agree; an ID that is listed but whose
        // file is missing is streamed instead.
        if (VideoDataStore.getInstance().getDownloadedVideoList().contains(getCurrentVideoId()) && FileManager.getInstance().IsFileExist(VideoDataStore.getInstance().getVideoPropertyList(getCurrentVideoId()).getmVideoUrl())) {
            try {
                setStreamingUrl(false);
                mLastPlayingPath = VideoDataStore.getInstance().getVideoPath(getActivity(), getCurrentVideoId());
                currentlyPlayVideo();

                AppLogger.logDebug("SingleVideoPlayer", "CheckPathAndPlayVideo isForceStreaming play local video " + mLastPlayingPath);
                if (mCastSession != null && mCastSession.isConnected()) {
                    controller.mQualitySettingsButton.setVisibility(View.GONE);
                    mQualityPanelLyt.setVisibility(View.GONE);
                    castVideo(mVideoTittleTxt.getText().toString(), mLastPlayingPath);
                } else {
                    playVideoWithMedia(new ProgressiveMediaSource.Factory(dataSFEncryption).createMediaSource(MediaItem.fromUri(Uri.parse(mLastPlayingPath))));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (controller != null) {
                controller.setSecondaryProgress(0);
                controller.mQualitySettingsButton.setVisibility(View.VISIBLE);
            }
            setStreamingUrl(true);
            if (checkActiveInternetAvailable()) {
                currentlyPlayVideo();
                if (mCastSession != null && mCastSession.isConnected()) {
                    // Casting plays the base-quality URL directly, so HLS and the quality choices
                    // are skipped and hidden.
                    PlaybackState.getInstance().setIsStreamingVideoQualityChange(true);
                    AppLogger.logDebug("SingleVideoPlayer", "setLiveStreamPlayer play on chrome cast");

                    mLastPlayingPath = VideoDataStore.getInstance().getmBaseQualityProUrl() + VideoDataStore.getInstance().getVideoPropertyList(getCurrentVideoId()).getmVideoUrl();
                    AppLogger.logDebug("SingleVideoPlayer", "setLiveStreamPlayer StreamingVideoTask " + mLastPlayingPath);
                    controller.mQualitySettingsButton.setVisibility(View.GONE);
                    mQualityPanelLyt.setVisibility(View.GONE);
                    castVideo(mVideoTittleTxt.getText().toString(), mLastPlayingPath);
                } else {
                    AppLogger.logDebug("SingleVideoPlayer", "CheckPathAndPlayVideo mIsAutoStreamQuality " + VideoQualityPrefs.mIsAutoStreamQuality);
                    if (mHlsMode) {
                        setHlsUrl(1);
                    } else {
                        // Auto quality measures the connection, or reuses a stored level; a fixed
                        // choice plays VIDEO_QUALITY_CURRENT directly.
                        if (VideoQualityPrefs.mIsAutoStreamQuality) {
                            checkForDownloadSpeed();
                        } else {
                            AppLogger.logDebug("SingleVideoPlayer", "CheckPathAndPlayVideo internet call liveStreamPlayer");
                            setLiveStreamPlayer(1);
                        }
                    }
                }
            } else {
                AppLogger.logDebug("SingleVideoPlayer", "CheckPathAndPlayVideo stream video no internet off");
                AppLogger.logDebug("SingleVideoPlayer", "onPlayerStateUsingPlayModeFlag CheckPathAndPlayVideo called ------------------->>>>>>>>>> ");
                // The position is saved so setNetworkChangedListener can seek back to it once the
                // network returns.
                PlaybackState.getInstance().setVideoCurrentPos(getCurrentPosition(), 7);
                setBlackLayer(true, 5);
                SetEncryptDecryptLoaderVisibility(false, 3);
            }
        }
    }

    /**
     * Util.inferContentType returns 0 for DASH, 1 for SmoothStreaming, 2 for HLS and 4 for other.
     * Any other value throws IllegalStateException, so callers must be ready for it.
     */
    private MediaSource buildMediaSource(Uri uri) {
        AppLogger.logDebug("SingleVideoPlayer", "buildMediaSource: uri "+uri);
        int type = Util.inferContentType(uri);
        switch (type) {
            case 0:
                AppLogger.logDebug("SingleVideoPlayer", "buildMediaSource: TYPE_DASH");
                return new DashMediaSource.Factory(dataSFNormal).createMediaSource(MediaItem.fromUri(uri));
            case 1:
                AppLogger.logDebug("SingleVideoPlayer", "buildMediaSource: TYPE_SS");
                return new SsMediaSource.Factory(dataSFNormal).createMediaSource(MediaItem.fromUri(uri));
            case 2:
                AppLogger.logDebug("SingleVideoPlayer", "buildMediaSource: TYPE_HLS");
                return new HlsMediaSource.Factory(dataSFNormal).createMediaSource(MediaItem.fromUri(uri));
            case 4:
                AppLogger.logDebug("SingleVideoPlayer", "buildMediaSource: TYPE_OTHER");
                return new ProgressiveMediaSource.Factory(dataSFNormal).createMediaSource(MediaItem.fromUri(uri));
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Switches the lock. Unlocking clears the flag before calling toggleFullScreen, because that
     * method does nothing while locked, and then restores the touch listener and the arrows.
     * Locking removes the touch listener so taps on the video do nothing, hides the header,
     * arrows, quality panel and controller, and shows the temporary unlock button.
     */
    private void controlLockAndUnlock() {
        if (isLockEnabled()) {
            setLockEnabled(false);
            mUnlockToggleBtn.setVisibility(View.GONE);
            mLockMsgTxtView.clearAnimation();
            mLockMsgTxtView.animate().cancel();
            mLockMsgTxtView.setAlpha(0);
            mLockMsgTxtView.setVisibility(View.GONE);
            toggleFullScreen();
            AppLogger.logDebug(SINGLE_VIDEO_PLAYER_TAG, "mVideoPlayerContainer.setOnTouchListener 4 this");
            mVideoPlayerContainer.setOnTouchListener(VideoPlayerFragments.this);
            mPlayPreviousBtn.setVisibility(View.VISIBLE);
            mLockMsgTxtView.clearAnimation();
            mLockMsgTxtView.setVisibility(View.GONE);
            mPlayNextBtn.setVisibility(View.VISIBLE);
            setFSUnlockToggleVisibility(false, 1);
        } else {
            setLockEnabled(true);
            setFSUnlockToggleVisibility(true, 2);
            mUnlockToggleBtn.setVisibility(View.INVISIBLE);
            mFullScreenHeaderLyt.setVisibility(View.GONE);
            AppLogger.logDebug(SINGLE_VIDEO_PLAYER_TAG, "mVideoPlayerContainer.setOnTouchListener 5 null"+isLockEnabled);
            mVideoPlayerContainer.setOnTouchListener(null);
            mPlayPreviousBtn.setVisibility(View.GONE);
            mPlayNextBtn.setVisibility(View.GONE);

            mUnlockToggleBtnTemp.setVisibility(View.VISIBLE);

            if(mQualityPanelLyt!=null) {
                mQualityPanelLyt.setVisibility(View.GONE);
            }
            if(controller!=null) {
                controller.hide();
            }
        }
    }

    private int getAdapterSelectedPos() {
        return mAdapterSelectedPos;
    }

    /**
     * Devices limited to "576p" allow four HLS tracks; any other value, including a missing one,
     * allows five, which onTrackView treats as the maximum.
     */
    private int getMaximumTrack() {
        if (!CommonUtils.isNullOrEmpty(mMaxHDSize) && mMaxHDSize.equals("576p")) {
            return 4;
        }
        return 5;
    }

    /**
     * An empty remote queue is filled with the whole playlist and started at the current index. An
     * existing queue is reused and, after a change of item (isClicked), moved to the matching
     * entry. Either way this fragment is registered for load results and for progress every
     * second. Any exception falls back to local playback.
     */
    synchronized private void castVideo(String VideoName, String VideoPath) {

        AppLogger.logDebug(SINGLE_VIDEO_PLAYER_CAST_TAG, "castVideo and path " + VideoName + ", " + VideoPath);

        if (VideoPath != null) {
            try {
                AppLogger.logDebug(SINGLE_VIDEO_PLAYER_CAST_TAG, "Trying to cast...");

                if (mCastSession == null) {
                    return;
                }
                remoteMediaClient = mCastSession.getRemoteMediaClient();
                if (remoteMediaClient == null) {
                    return;
                }
                AppLogger.logDebug(SINGLE_VIDEO_PLAYER_CAST_TAG, "castVideo remoteMediaClient getItemCount " + remoteMediaClient.getMediaQueue().getItemCount());

                boolean isLoaded = false;
                // When getItemCount() returns zero, the whole queue is built and loaded below. Otherwise
                // the existing remote queue is reused.
                if (remoteMediaClient.getMediaQueue().getItemCount() == 0) {
                    getMediaQueueItems();
                    isLoaded = true;
                } else {
                    AppLogger.logDebug(SINGLE_VIDEO_PLAYER_CAST_TAG, "castVideo remoteMediaClient getAdapterSelectedPos " + getAdapterSelectedPos() + ", " + remoteMediaClient.getMediaQueue().getItemCount());
                    if (isClicked) {
                        isMediaSuccess = false;
                        isClicked = false;

                        // The progress listener is removed before the move, so progress from the
                        // item being left cannot reach onProgressUpdated and start another
                        // advance; it is added again after requestStatus.
                        remoteMediaClient.removeProgressListener(this);
                        AppLogger.logDebug(SINGLE_VIDEO_PLAYER_CAST_TAG, "castVideo remoteMediaClient getItemIds " + Arrays.toString(remoteMediaClient.getMediaQueue().getItemIds()));

                        int length = mediaQueueItems.length;
                        int indexId = 0;
                        String VideoId = myPlayList.get(getAdapterSelectedPos());
                        // indexId is one past the array position of the first item whose getContentId() value
                        // contains the video id. For example, a match at position 2 gives indexId
                        // 3. With no match it stays 0.
                        for (int i = 0; i < length; i++) {
                            if (mediaQueueItems[i].getMedia().getContentId().contains(VideoId)) {
                                indexId = i + 1;
                                break;
                            }
                        }
                        AppLogger.logDebug(SINGLE_VIDEO_PLAYER_CAST_TAG, "castVideo remoteMediaClient selected indexId " + indexId);

                        MediaQueueItem item = remoteMediaClient.getMediaQueue().getItemAtIndex(indexId);

                        if (item == null) {
                            AppLogger.logDebug(SINGLE_VIDEO_PLAYER_CAST_TAG,
                                    "castVideo remoteMediaClient KEY_TITLE is null " + mediaQueueItems[getAdapterSelectedPos()].getMedia().getMetadata().getString("com.google.android.gms.cast.metadata.TITLE"));
                        } else {
                            AppLogger.logDebug(SINGLE_VIDEO_PLAYER_CAST_TAG,
                                    "castVideo remoteMediaClient KEY_TITLE " + item.getMedia().getMetadata().getString("com.google.android.gms.cast.metadata.TITLE"));
                        }

                        remoteMediaClient.queueJumpToItem(indexId, (JSONObject) null);
                    }
                    // requestStatus brings a result to onResult, which switches the UI to remote
                    // mode and starts or pauses the receiver.
                    remoteMediaClient.requestStatus().setResultCallback(this);

                    AppLogger.logDebug(SINGLE_VIDEO_PLAYER_CAST_TAG, "castVideo remoteMediaClient after getItemCount " + remoteMediaClient.getMediaQueue().getItemCount());
                    remoteMediaClient.addProgressListener(this, 1000L);
                }
                AppLogger.logDebug(SINGLE_VIDEO_PLAYER_CAST_TAG, "Trying to cast... " + remoteMediaClient.getCurrentItem() + ", " + Arrays.toString(remoteMediaClient.getMediaQueue().getItemIds()));

                if (isLoaded) {

                    // queueLoad starts at the current playlist index, which is valid because the
                    // queue array has one slot per playlist entry.
                    remoteMediaClient.queueLoad(mediaQueueItems, getAdapterSelectedPos(), 1, null).setResultCallback(this);
                    remoteMediaClient.addProgressListener(this, 1000L);
                }
            } catch (Exception e) {
                AppLogger.logError(CAST_VIDEO, "Problem opening media during loading", e);
                playLocalMediaPlayer();
            }
        }
    }

    /**
     * Colours the option with the given view ID red and all the others in the default colour; an
     * ID that matches no child leaves every option in the default colour.
     */
    private void changeQualityTextColor(int QualityId) {
        for (int i = 0; i < mQualityPanelTextLyt.getChildCount(); i++) {
            TextView mTextViewQuality = (TextView) mQualityPanelTextLyt.getChildAt(i);
            if (QualityId == mTextViewQuality.getId()) {
                mTextViewQuality.setTextColor(Color.RED);
            } else {
                mTextViewQuality.setTextColor(ResourcesCompat.getColor(videoPlayerActivity.getResources(), com.syvinor.spanishapp.R.color.Black_view_color, null));
            }
        }
    }

    /**
     * Network check used before streaming, both in assignVideoToMedia and in onPlayerError.
     */
    private boolean checkActiveInternetAvailable() {
        return
                NetworkUtils.getInstance().checkInternetConnection(getActivity());
    }

    /**
     * A stored auto level above 1 is reused without measuring. Level 1, the lowest, or no stored
     * level starts a new measurement, so a slow result is checked again each time.
     */
    private void checkForDownloadSpeed() {
        AppLogger.logDebug(SINGLE_VIDEO_PLAYER_TAG, "checkForDownloadSpeed mIsAutoStreamQuality = " + VideoQualityPrefs.mIsAutoStreamQuality);
        if (PreferenceData.getInstance().IsKeyContains(VideoQualityPrefs.VIDEO_QUALITYAutoKey)) {
            AppLogger.logDebug(SINGLE_VIDEO_PLAYER_TAG, "checkForDownloadSpeed VIDEO_QUALITYAutoKey IsKeyContains");
            if (VideoQualityPrefs.getVideoQualityAuto() == 1) {
                AppLogger.logDebug(SINGLE_VIDEO_PLAYER_TAG, "checkForDownloadSpeed getVideoQualityAuto VIDEO_QUALITY_EDGE");
                detectNetworkStrength(true);
            } else {
                VideoQualityPrefs.VIDEO_QUALITY_CURRENT = VideoQualityPrefs.getVideoQualityAuto();
                AppLogger.logDebug(SINGLE_VIDEO_PLAYER_TAG, "checkForDownloadSpeed getVideoQualityAuto " + VideoQualityPrefs.VIDEO_QUALITY_CURRENT);
                setLiveStreamPlayer(3);
            }
        } else {
            AppLogger.logDebug(SINGLE_VIDEO_PLAYER_TAG, "checkForDownloadSpeed VIDEO_QUALITYAutoKey IsKey not Contains");
            detectNetworkStrength(true);
        }
    }

    /**
     * Maps the stored level to an option. Levels 0 and 1 switch back to auto, 2 is low, 3 medium
     * and 4 high. Any other level leaves mQualityId at 0, so no option turns red.
     */
    private void checkForQuality() {
        VideoQualityPrefs.VIDEO_QUALITY_CURRENT = VideoQualityPrefs.getVideoQualityCurrent();
        previousQuality = VideoQualityPrefs.VIDEO_QUALITY_CURRENT;
        AppLogger.logDebug(SINGLE_VIDEO_PLAYER_TAG, "onQualityClicked checkForQuality " + VideoQualityPrefs.mIsAutoStreamQuality + " --- " + previousQuality);
        int mQualityId = 0;
        if (VideoQualityPrefs.mIsAutoStreamQuality) {
            mQualityId = com.syvinor.spanishapp.R.id.id_quality_auto;
        } else {
            switch (VideoQualityPrefs.VIDEO_QUALITY_CURRENT) {
                case 0:
                case 1:
                    VideoQualityPrefs.mIsAutoStreamQuality = true;
                    mQualityId = com.syvinor.spanishapp.R.id.id_quality_auto;
                    break;
                case 2:
                    mQualityId = com.syvinor.spanishapp.R.id.id_quality_low;
                    break;
                case 3:
                    mQualityId = com.syvinor.spanishapp.R.id.id_quality_medium;
                    break;
                case 4:
                    mQualityId = com.syvinor.spanishapp.R.id.id_quality_high;
                    break;
            }
        }
        changeQualityTextColor(mQualityId);
    }

    private void clearResumePosition() {
        resumePosition = TIME_UNSET;
    }

    /**
     * Runs from onStop only when the activity is finishing. It removes the three handler
     * runnables, stops the local file server, detaches the Cast listeners, cancels the
     * recommendation request and releases the player, then nulls many fields. The fragment cannot
     * be used again after this.
     */
    private void clearView() {

        AppLogger.logDebug(SINGLE_VIDEO_PLAYER_TAG, " onDestroyView called ");

        mCurrentVideoSource = null;
        mVideoStartTime.clear();

        mPreviousPlayList.clear();
        mPreviousPlayList = null;

        myPlayList.clear();

        handler.removeCallbacks(videoMethodRunnable);
        handler.removeCallbacks(castBgVideoFinish);
        handler.removeCallbacks(bufferingRunnable);

        mNoisyReceiver.clearAbortBroadcast();
        mNoisyReceiver = null;

        if (localFileStreamingServer != null) {
            localFileStreamingServer.stop();
            localFileStreamingServer = null;
        }

        if (mCastContext != null) {
            mCastContext.removeCastStateListener(mCastStateListener);
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        }

        if (recommendedListAsyncTask != null && recommendedListAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            recommendedListAsyncTask.cancel(true);
            recommendedListAsyncTask = null;
        }
        mCastStateListener = null;
        mCastContext = null;

        mConnectionClassManager = null;
        mDeviceBandwidthSampler = null;
        mListener = null;
        mConnectionClass = null;

        setTimerDialogView = null;
        mDrawableArrow = null;
        mVideoPanelLyt = null;
        mPlayNextBtn = null;
        mMenuToggleBtn = null;
        mLockToggleBtn = null;

        mTimerCountTxt = null;
        mTimerStatusTxt = null;

        if (mHorizontalThumbView != null) {
            mHorizontalThumbView.removeOnScrollListener(onScrollListener);
            mHorizontalThumbView.setAdapter(null);
        }
        view = null;
        mVPHeaderBKView = null;
        detector = null;
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
        // This fragment is removed as a listener before release() is called and the reference is
        // dropped.
        if (exoPlayer != null) {
            exoPlayer.removeListener(VideoPlayerFragments.this);
            exoPlayer.release();
            exoPlayer = null;
        }

        // The player view and the header and hint animations are reached without null checks, so
        // this runs only after the views were bound in onCreateView.
        mSimpleExoPlayerView.setPlayer(null);
        mSimpleExoPlayerView = null;

        recommendedListAsyncTask = null;
        mFullScreenHeaderLyt.animate().cancel();
        mFullScreenHeaderLyt = null;
        mLockMsgTxtView.animate().cancel();
        mLockMsgTxtView = null;

        if (remoteMediaClient != null) {
            remoteMediaClient.removeProgressListener(this);
        }
    }

    /**
     * Switches between the two layouts. Leaving full screen builds the thumbnail layout and places
     * the controller bar; entering builds the full view, and skips the adapter update while a
     * scale animation runs. Both paths scroll the list again and reset where the loader sits.
     */
    private void fullScreenView() {
        if (isFullScreen()) {
            IsPlayingFullScreen = false;
            mLockMsgTxtView.animate().cancel();
            mLockMsgTxtView.setVisibility(View.GONE);
            updateAdapterPosition();
            AppController.getInstance().trackFbEvent("UI_Action", "Video Player Minimize", "Video Player Minimize",
                    "VideoPlayer", true);
            setVideoPlayerThumbView();
            setAnchorThumbView();
        } else {
            IsPlayingFullScreen = true;
            if (!isScaleAnimation) {
                updateAdapterPosition();
            }
            AppController.getInstance().trackFbEvent("UI_Action", "Video Player Maximize",
                    "Video Player Maximize",
                    "VideoPlayer", true);
            setVideoPlayerFullView();
        }
        SetSmoothScrollTo();
        setBlackViewParams(false, false);
    }

    /**
     * Returns the device's Wi-Fi IPv4 address as dotted text, which the local HTTP server is bound
     * to so a receiver on the same network can fetch downloaded files.
     */
    @Keep
    private String getIPAddress() {
        WifiManager wm = (WifiManager) videoPlayerActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        int ipAddress = wm.getConnectionInfo().getIpAddress();
        // the lowest byte of the int is the first part of the address
        String ipAddressString = String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
        AppLogger.logDebug(SINGLE_VIDEO_PLAYER_TAG + " Cast", "onCreate ipAddress  ,  " + ipAddressString);

        return ipAddressString;
    }

    /**
     * Publishes the current ID as the playing video name; an index past the end publishes nothing.
     */
    private void currentlyPlayVideo() {
        if (getAdapterSelectedPos() == getPlaylistSize()) {
           return;
        }
        VideoPlayerActivity.MediaState.setPlayingVideoName(getCurrentVideoId());
    }

    private boolean getLoaderVisibility(){
        ProgressWheel mEncryptDecryptLoader = VideoPlayerFragments.this.mEncryptDecryptLoader;
        return mEncryptDecryptLoader != null && mEncryptDecryptLoader.getVisibility() == View.VISIBLE;
    }

    /**
     * finish() only asks the activity to close and execution continues, so an empty list or an
     * index at or past the size still reaches get() and throws IndexOutOfBoundsException.
     */
    private String getCurrentVideoId() {
        if (getPlaylistSize() == 0) {
            videoPlayerActivity.finish();
        }
        if (getPlaylistSize() <= getAdapterSelectedPos()) {
            videoPlayerActivity.finish();
        }
        return myPlayList.get(getAdapterSelectedPos());
    }

    /**
     * Allowed once per second. It resets the connection class and the class manager so only
     * samples from the new probe count, cancels a running probe, sets the retry counter back to 1,
     * and downloads the test URL on the thread pool.
     */
    private void detectNetworkStrength(boolean isAutoCheck) {
        AppLogger.logDebug("detectNetworkStrength", "detectNetworkstrength " + VideoQualityPrefs.mIsAutoStreamQuality);
        // Example: two calls 400 ms apart; the second returns at once and the first probe carries
        // on alone.
        if ((SystemClock.elapsedRealtime() - startTime) < 1000) {
            return;
        } else {
            startTime = SystemClock.elapsedRealtime();
        }
        PlaybackState.getInstance().setIsStreamingVideoQualityChange(true);
        if (mConnectionClass != ConnectionQuality.UNKNOWN) {
            mConnectionClass = ConnectionQuality.UNKNOWN;
        }
        if (mConnectionClassManager != null) {
            mConnectionClassManager.reset();
        }

        if (connectionAsync != null && connectionAsync.getStatus().equals(AsyncTask.Status.RUNNING)
                && !connectionAsync.getStatus().equals(AsyncTask.Status.FINISHED)) {
            connectionAsync.cancel(true);
        }

        // keep the retry counter at most 1
        if (mTries > 1) {
            mTries = 1;
        }
        connectionAsync = new ConnectionAsync(isAutoCheck);
        connectionAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, VideoQualityPrefs.mGoogleURL);
    }

    // Builds the Cast queue from the playlist; downloaded videos are served through the local HTTP server.
    private void getMediaQueueItems() {
        if (mediaQueueItems != null && mediaQueueItems.length > 0) {
            mediaQueueItems = null;
        }
        // One slot per playlist entry, so Cast queue indices match playlist positions; IDs that
        // fail getVideoPropertyKeyValid leave their slot null.
        mediaQueueItems = new MediaQueueItem[myPlayList.size()];

        for (int index = 0; index < myPlayList.size(); index++) {
            String id = myPlayList.get(index);
            if (VideoDataStore.getInstance().getVideoPropertyKeyValid(id)) {
                String videoName = VideoDataStore.getInstance().getVideoPropertyList(id).getmDisplayName();
                // Every entry starts with the remote base-quality URL; only a downloaded file that
                // exists replaces it with a local server URL.
                String videoUrl = VideoDataStore.getInstance().getmBaseQualityProUrl() + VideoDataStore.getInstance().getVideoPropertyList(id).getmVideoUrl();

                if (VideoDataStore.getInstance().getDownloadedVideoList().contains(id) && FileManager.getInstance().IsFileExist(
                        VideoDataStore.getInstance().getVideoPropertyList(id).getmVideoUrl())) {

                    File videoFile = new File(VideoDataStore.getInstance().getVideoPath(getActivity(),
                            id));

                    if (videoFile.exists()) {
                        AppLogger.logDebug("SingleVideoPlayer Cast", ("castVideo Video exist 000 " + videoFile));
                        // One server is started on first use and reused for every downloaded
                        // entry; stopLocalServer and clearView stop it.
                        if (localFileStreamingServer == null) {
                            AppLogger.logDebug("SingleVideoPlayer Cast", ("castVideo Video exist 111 " + videoFile));
                            localFileStreamingServer = new LocalHTTPServer(getIPAddress());
                            localFileStreamingServer.start();
                        } else {
                            AppLogger.logDebug("SingleVideoPlayer Cast", ("castVideo Video exist 2222 " + videoFile));
                        }
                        try {
                            // If getUrl throws, the remote URL built above is kept, so the entry
                            // still plays from the network.
                            videoUrl = localFileStreamingServer.getUrl(videoFile.toString(), "PLACEHOLDER_KEY0", "PLACEHOLDER_KEY0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppLogger.logDebug("SingleVideoPlayer Cast", ("castVideo Video exist 3333 " + videoFile));
                    }
                }
                AppLogger.logDebug("SingleVideoPlayer Cast", "castVideo videoName = " + videoName +
                        ", videoUrl = " + videoUrl);
                // 1 = movie media type
                MediaMetadata movieMetadata = new MediaMetadata(1);
                movieMetadata.putString("com.google.android.gms.cast.metadata.TITLE", videoName);
                movieMetadata.putString("com.google.android.gms.cast.metadata.SUBTITLE", "Sunny Kids Nursery Rhymes & Kids Songs");
                MediaInfo.Builder mediaInfoBuilder = new MediaInfo.Builder(videoUrl);
                mediaInfoBuilder.setContentType("video/mp4");
                // 1 = buffered stream
                mediaInfoBuilder.setStreamType(1);
                mediaInfoBuilder.setMetadata(movieMetadata);

                MediaInfo mediaInfo = mediaInfoBuilder.build();

                MediaQueueItem.Builder mediaQIBuilder = new MediaQueueItem.Builder(mediaInfo);
                // Autoplay makes the receiver move through the queue by itself; onProgressUpdated
                // still tells the local side to follow the change.
                mediaQIBuilder.setAutoplay(true);
                mediaQIBuilder.setPreloadTime(0.0);
                MediaQueueItem queueItem = mediaQIBuilder.build();
                mediaQueueItems[index] = queueItem;
            }
        }
    }

    /**
     * A null list still throws NullPointerException on size() after finish() is requested, because
     * finish() does not stop execution.
     */
    private int getPlaylistSize() {
        if (myPlayList == null) {
            videoPlayerActivity.finish();
        }
        return myPlayList.size();
    }

    /**
     * Caches the track groups of rendererIndex from the current mapping; before any mapping exists
     * the cache keeps its old value.
     */
    private void getTrackGroups() {
        MappingTrackSelector trackSelector = this.trackSelector;
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo;
        if (trackSelector == null) {
            mappedTrackInfo = null;
        } else {
            mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        }
        if (this.trackSelector != null && mappedTrackInfo != null) {
            trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
        }
    }

    /**
     * Returns bitrate and stereo mode of the current video format, or an empty string until both
     * the format and the decoder counters exist.
     */
    private String getVideoString() {
        Format format = exoPlayer.getVideoFormat();
        DecoderCounters decoderCounters = exoPlayer.getVideoDecoderCounters();
        if (format != null && decoderCounters != null) {
            return "Track: " + format.bitrate + ", " + format.stereoMode;
        }
        return "";
    }

    /**
     * Leaves the player. It stores watch time, deletes the temp file, ends the Cast session when
     * it is the current one, clears the stored auto level so the next session measures again,
     * stops the local server, sets result code 20193 and finishes the activity.
     */
    private void homeClickClose() {
        AppLogger.logDebug("SingleVideoPlayer", " homeClickClose called ");
        try {
            AppController.getInstance()
                    .trackFbEvent("UI_Action", "Video Player Back", "Video Player Back", "VideoPlayer", true);
            if (PreferenceData.getInstance().IsKeyContains("BG_FROM_VP_AND_CLR_THE_APP")) {
                PreferenceData.getInstance().removeKey("BG_FROM_VP_AND_CLR_THE_APP");
            }
            videoTimeUpdate();
            File tempFile = new File(FileManager.getInstance().getTempPath());
            if (tempFile.exists()) {
                tempFile.delete();
            }
            AppLogger.logDebug("SingleVideoPlayer",
                    "onPlayerStateUsingPlayModeFlag homeClickClose system " + isPlayerScreenAlive());
            setPlayerScreenAlive(false);
            if (mCastSession != null && mCastSession.isConnected() && mCastSession == mCastContext.getSessionManager().getCurrentCastSession()) {
                mCastContext.getSessionManager().endCurrentSession(true);
            }
            if (getActivity() != null) {
                if (PreferenceData.getInstance().IsKeyContains(VideoQualityPrefs.VIDEO_QUALITYAutoKey)) {
                    PreferenceData.getInstance().removeKey(VideoQualityPrefs.VIDEO_QUALITYAutoKey);
                }
                // Reaching ten watches in this session clears the shared "updated" flag.
                if (mSessionWatchCount >= 10) {
                    AppConstants.mEverySessionWatchCountUpdated = false;
                }
                videoPlayerActivity.setResult(20193);
                stopLocalServer();
                videoPlayerActivity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Creates the data source factories: a decrypting one for downloaded files and a plain one for streams.
    private void initializeEncrypt() {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec("PLACEHOLDER_KEY0".getBytes(), "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec("PLACEHOLDER_KEY0".getBytes());
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            // The bandwidth meter is created once and shared with the decrypting factory.
            if (BANDWIDTH_METER == null) {
                BANDWIDTH_METER = new DefaultBandwidthMeter.Builder(videoPlayerActivity).build();
            }
            dataSFEncryption = new EncryptedDataSourceFactory(cipher, secretKeySpec, ivParameterSpec, BANDWIDTH_METER);
            // Every streaming request URI is passed through WatchCountSender.rewriteUrl before it
            // is opened, so buildMediaSource can be given plain URLs.
            dataSFNormal = new ResolvingDataSource.Factory(new DefaultDataSourceFactory(videoPlayerActivity,
                    Util.getUserAgent(getActivity(), AppController.getInstance().getPackageName())),
                    dataSpec -> dataSpec.withUri(Uri.parse(WatchCountSender.rewriteUrl(dataSpec.uri.toString()))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isBackHomePressed() {
        return isBackHomePressed;
    }

    private boolean isBlackViewVisible() {
        return isBlackViewVisible;
    }

    private boolean isDownloadedVideo() {
        return VideoDataStore.getInstance().getDownloadedVideoList().contains(getCurrentVideoId());
    }

    private boolean isHomeButtonPressed() {
        return isHomeButtonPressed;
    }

    private boolean isLockEnabled() {
        return isLockEnabled;
    }

    private boolean isNextPreviousOrThumbClicked() {
        return isNextPreviousOrThumbClicked;
    }

    private boolean isPlayReadyResetTimer() {
        return isPlayReadyResetTimer;
    }

    private boolean isPlayerScreenAlive() {
        return isPlayerScreenAlive;
    }

    private boolean isStreamingUrl() {
        return PlaybackState.getInstance().isStreamingUrl();
    }

    private boolean isTimeLimitDialogShown() {
        return isTimeLimitDialogShown;
    }

    private boolean isUserInPlayerState() {
        return isUserInPlayerState;
    }

    private boolean isVideoBuffering() {
        return isVideoBuffering;
    }

    public static VideoPlayerFragments newInstance() {
        VideoPlayerFragments newFragment = new VideoPlayerFragments();
        return newFragment;
    }

    /**
     * Starts the buffering poll one second later; bufferingRunnable then posts itself again every
     * second until the buffer reaches 100 percent.
     */
    private void onBufferLooping() {
        handler.postDelayed(bufferingRunnable, 1000L);
    }

    /**
     * The parameter is the view ID of the tapped option. A repeated tap only clears the change
     * flag. In HLS mode the options only set a track limit without reloading: auto and high use
     * getMaximumTrack, medium 3 and low 2. Otherwise the progressive source is reloaded at level
     * 4, 3 or 2; auto reuses the stored auto level or measures.
     */
    private void onQualityClicked(int previousQuality) {
        AppLogger.logDebug("SingleVideoPlayer",
                "onQualityClicked onQualityClicked previousQuality " + this.previousQuality + ", item---> "
                        + previousQuality);
        if (this.previousQuality == previousQuality) {
            PlaybackState.getInstance().setIsStreamingVideoQualityChange(false);
            return;
        }
        this.previousQuality = previousQuality;
        AppLogger.logDebug("SingleVideoPlayer", "onQualityClicked resumePosition " + resumePosition);
        AppLogger.logDebug("SingleVideoPlayer",
                "onQualityClicked mIsAutoStreamQuality " + VideoQualityPrefs.mIsAutoStreamQuality + " --- " + this.previousQuality);
        changeQualityTextColor(previousQuality);
        // isQualityPressed is set only for progressive reloads, so playVideoWithMedia seeks back
        // after prepare; HLS changes keep playing without a reload.
        if (!mHlsMode) {
            setQualityPressed(true);
        }
        switch (previousQuality) {
            case com.syvinor.spanishapp.R.id.id_quality_auto:
                AppController.getInstance()
                        .trackFbEvent("UI_Action", "AUTO Quality", "AUTO Quality", "VideoPlayer", true);
                if (mHlsMode) {
                    onTrackView(getMaximumTrack());
                    break;
                }
                VideoQualityPrefs.mIsAutoStreamQuality = true;
                AppLogger.logDebug("mIsAutoStreamQuality ",
                        VideoQualityPrefs.mIsAutoStreamQuality + ", " + PlaybackState.getInstance().getVideoCurrentPos());
                if (PreferenceData.getInstance().IsKeyContains(VideoQualityPrefs.VIDEO_QUALITYAutoKey)) {
                    QualityStateChanged(VideoQualityPrefs.getVideoQualityAuto());
                    break;
                }
                detectNetworkStrength(true);
                break;
            case com.syvinor.spanishapp.R.id.id_quality_high:
                AppController.getInstance()
                        .trackFbEvent("UI_Action", "BEST Quality", "BEST Quality", "VideoPlayer", true);
                if (mHlsMode) {
                    onTrackView(getMaximumTrack());
                    break;
                }
                VideoQualityPrefs.mIsAutoStreamQuality = false;
                QualityStateChanged(4);
                break;
            case com.syvinor.spanishapp.R.id.id_quality_low:
                AppController.getInstance()
                        .trackFbEvent("UI_Action", "NORMAL Quality", "NORMAL Quality", "VideoPlayer", true);
                if (mHlsMode) {
                    onTrackView(2);
                    break;
                }
                VideoQualityPrefs.mIsAutoStreamQuality = false;
                QualityStateChanged(2);
                break;
            case com.syvinor.spanishapp.R.id.id_quality_medium:
                AppController.getInstance()
                        .trackFbEvent("UI_Action", "GOOD Quality", "GOOD Quality", "VideoPlayer", true);
                if (mHlsMode) {
                    onTrackView(3);
                    break;
                }
                VideoQualityPrefs.mIsAutoStreamQuality = false;
                QualityStateChanged(3);
                break;
            default:
                break;
        }
        AppLogger.logDebug("SingleVideoPlayer", "mVideoCurrentPos VIDEO_QUALITY_CURRENT " + VideoQualityPrefs.VIDEO_QUALITY_CURRENT);
    }

    // Restricts the HLS video renderer to the tracks allowed for the chosen quality.
    private void onTrackView(int mHlsPlayingQuality) {
        DefaultTrackSelector trackSelector = this.trackSelector;
        if (trackSelector == null) {
            return;
        }
        // Before tracks are mapped nothing changes; onTracksChanged tries again through
        // reSetUserSelectedHlsMode.
        if (!willHaveContent(trackSelector)) {
            return;
        }
        if (trackGroups == null) {
            getTrackGroups();
        }
        DefaultTrackSelector.Parameters.Builder parametersBuilder = trackSelectorParameters.buildUpon();
        this.mHlsPlayingQuality = mHlsPlayingQuality;
        // Old overrides are cleared first, so each call replaces the previous limit instead of
        // adding to it.
        parametersBuilder.clearSelectionOverrides(this.rendererIndex);
        parametersBuilder.setRendererDisabled(this.rendererIndex, false);
        // A limit below 5 allows only the first N tracks of the group; for example 3 allows tracks
        // 0, 1 and 2. No limit is set while an ad plays. A limit of 5 on a full-HD device leaves
        // selection free; other devices are still held to the first five tracks.
        if (mHlsPlayingQuality != 5 && !isPlayerPlayingAd()) {
            int rendererIndex = this.rendererIndex;
            parametersBuilder.setSelectionOverride(rendererIndex, trackGroups,
                    new DefaultTrackSelector.SelectionOverride(rendererIndex, addTracksToMaximum(mHlsPlayingQuality)));
        } else if (!isFullHD && mHlsPlayingQuality == 5) {
            int rendererIndex = this.rendererIndex;
            parametersBuilder.setSelectionOverride(rendererIndex, trackGroups,
                    new DefaultTrackSelector.SelectionOverride(rendererIndex, addTracksToMaximum(5)));
        }
        this.trackSelector.setParameters(parametersBuilder);
    }

    /**
     * true shows the time-limit dialog, marks the screen as not alive so the gate keeps playback
     * paused, and turns off taps on the video; false closes it through unLock.
     */
    private void openTimer(boolean isTrue) {
        AppLogger.logDebug("SingleVideoPlayer", " openTimer called  isTrue " + isTrue);
        if (isTrue) {
            setPlayerScreenAlive(false);
            setTimerDialogView.mFullLayout.setVisibility(View.VISIBLE);
            setTimeLimitDialogShown(true);
            AppLogger.logDebug("SingleVideoPlayer", "mVideoPlayerContainer.setOnTouchListener 1 null");
            mVideoPlayerContainer.setOnTouchListener(null);
        } else {
            unLock();
        }
    }

    /**
     * Reads the fragment arguments. In recommended mode the playlist starts with videoId alone and
     * a recommendation request follows. Otherwise the given playlist is used with videoId moved to
     * the front; for example [a, b, c] with videoId c becomes [c, a, b]. Position and duration are
     * reset at the end.
     */
    private void parseData() {

        Bundle args = getArguments();

        if (args == null) {
            return;
        }

        String id = "";

        if (args.containsKey("videoId")) {
            id = args.getString("videoId");
        }
        if (args.containsKey("isRecommendedList")) {
            isRecommendedVideoList = args.getBoolean("isRecommendedList");
        }

        if (args.containsKey("player_language")) {
            isRecommendedLanguage = args.getString("player_language");

        } else {
            isRecommendedLanguage = LanguageConfig.getLanguage();
        }

        if (!isRecommendedVideoList) {
            if (args.containsKey("myPlaylist")) {
                if (args.getStringArrayList("myPlaylist") != null) {
                    myPlayList.addAll(Objects.requireNonNull(args.getStringArrayList("myPlaylist")));
                }
            }
        } else {
            // In recommended mode nothing has been added yet, so this check seeds the list with
            // the single requested ID.
            if (getPlaylistSize() == 0) {
                if (!CommonUtils.isNullOrEmpty(id)) {
                    myPlayList.add(id);
                }
            }
        }

        if (myPlayList != null && getPlaylistSize() > 0) {

            if (isRecommendedVideoList) {
                RecommendedVideoList();
            } else if (myPlayList.size() > 1) {
                myPlayList.remove(id);
                myPlayList.add(0, id);
            }
        }
        PlaybackState.getInstance().setVideoCurrentPos(0, 2);
        PlaybackState.getInstance().setPlayingVideoDuration(0L);
    }

    /**
     * Fallback after Cast stops or fails. It does nothing if the local player is already set to
     * play. Otherwise it hides the Cast message, resets the position to 0 and replays
     * mLastPlayingPath locally: downloaded files through decryption, streams through
     * buildMediaSource, which keeps HLS or progressive according to the URL.
     */
    private void playLocalMediaPlayer() {
        AppLogger.logDebug("SingleVideoPlayer Cast", "playLocalMediaPlayer 1111 " + isPlaying());
        if (isPlaying()) {
            return;
        }
        AppLogger.logDebug("SingleVideoPlayer Cast", "playLocalMediaPlayer 2222 ");
        mChromeCastTxtView.setVisibility(View.GONE);
        VideoPlayerActivity.MediaState.setIsRemoteMediaAvailable(false);
        PlaybackState.getInstance().setVideoCurrentPos(0, 14);
        PlaybackState.getInstance().setPlayingVideoDuration(0L);
        seekTo(0);
        try {
            if (!CommonUtils.isNullOrEmpty(mLastPlayingPath)) {
                if (VideoDataStore.getInstance().getDownloadedVideoList()
                        .contains(getCurrentVideoId())) {
                    controller.mQualitySettingsButton.setVisibility(View.GONE);
                    mQualityPanelLyt.setVisibility(View.GONE);
                    setStreamingUrl(false);
                    playVideoWithMedia(new ProgressiveMediaSource.Factory(dataSFEncryption).createMediaSource(MediaItem.fromUri(Uri.parse(mLastPlayingPath))));
                } else {
                    controller.mQualitySettingsButton.setVisibility(View.VISIBLE);
                    setStreamingUrl(true);
                    playVideoWithMedia(buildMediaSource(Uri.parse(mLastPlayingPath)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread after 500 ms and checks the player again. A resume with no black layer
     * goes through the playback gate; any other call only shows the play icon when the player is
     * not set to play.
     */
    private void playMedia(boolean fromResume) {
        AppLogger.logDebug("SingleVideoPlayer", " playMedia called fromResume " + fromResume);
        ThreadUtility.invokeOnUiThread(() -> {
            AppLogger.logDebug("SingleVideoPlayer", " playMedia called fromResume " + fromResume);
            if (exoPlayer != null) {
                AppLogger.logDebug("SingleVideoPlayer", " playMedia called fromResume exoPlayer not null");
                if (fromResume && !isBlackViewVisible()) {
                    onPlayerStateUsingPlayModeFlag();
                } else if (!isPlaying()) {
                    controller.setPlayIcon();
                }
            } else {
                AppLogger.logDebug("SingleVideoPlayer", " playMedia called fromResume exoPlayer null");
            }
        }, 500L);
    }

    /**
     * Needs an existing player; without one the source is not cached and nothing plays. After a
     * quality change it seeks to resumePosition, because prepare starts the new source from 0.
     * Every call ends at the playback gate.
     */
    private void playVideoWithMedia(MediaSource mCurrentVideoSource) {
        SimpleExoPlayer exoPlayer = this.exoPlayer;
        if (exoPlayer != null) {
            this.mCurrentVideoSource = mCurrentVideoSource;
            exoPlayer.prepare(mCurrentVideoSource);
            if (isQualityPressed()) {
                setQualityPressed(false);
                this.exoPlayer.seekTo(resumePosition);
            }
            setPlayReadyResetTimer(true);
            AppLogger.logDebug("SingleVideoPlayer Cast", "adTimingMode playVideoWithMedia ");
            onPlayerStateUsingPlayModeFlag();
        }
    }

    /**
     * Stops content only in a non-idle state; an ad, or a player that is already idle, is left
     * alone, so stop is not repeated.
     */
    private void playerStopFunction() {
        SimpleExoPlayer exoPlayer = this.exoPlayer;
        if (exoPlayer != null && !exoPlayer.isPlayingAd() && this.exoPlayer.getPlaybackState() != Player.STATE_IDLE) {
            this.exoPlayer.stop();
        }
    }

    /**
     * Clears the cached groups and marks the limit as pending, so the next onTracksChanged reads
     * the new groups and applies the quality limit again.
     */
    private void reSetTrackGroup() {
        if (mHlsMode && trackGroups != null) {
            videoReadyForAuto = false;
            trackGroups = null;
        }
    }

    /**
     * Applies the remembered HLS limit once per source. It requires an HLS stream with mapped
     * tracks, no ad, no remove-ads screen, and videoReadyForAuto still false, which it then sets.
     */
    private void reSetUserSelectedHlsMode() {
        if (mHlsMode && isStreamingUrl() && !isPlayerPlayingAd() && mRemoveAdsContainer.getVisibility() != View.VISIBLE && mHlsMode
                && exoPlayer != null && willHaveContent(trackSelector) && !videoReadyForAuto && !isPlayerPlayingAd()) {
            AppLogger.logDebug("SingleVideoPlayer",
                    "  onTrackViewClicked..trcak changed to auto or user selected mode >>>>>>>>>>>" + mHlsPlayingQuality);
            videoReadyForAuto = true;
            onTrackView(mHlsPlayingQuality);
        }
    }

    /**
     * The filter string is the same action that mNoisyReceiver checks.
     */
    private void registerNoisyReceiver() {
        IntentFilter filter = new IntentFilter("android.media.AUDIO_BECOMING_NOISY");
        if (getActivity() != null) {
            getActivity().registerReceiver(mNoisyReceiver, filter);
        }
    }

    /**
     * Pauses and records the resume position. The player itself is released only when the activity
     * is gone or finishing, so a normal stop keeps it for InitializeExoPlayer to resume. from is
     * only logged.
     */
    private void releasePlayer(int from) {
        if (exoPlayer != null) {
            AppLogger.logDebug("SingleVideoPlayer", "onPlayerStateUsingPlayModeFlag releasePlayer " +
                    "setPlayWhenReady ---------------->>>>>>>>>>" + isUserInPlayerState +
                    ", place " + from);
            if (isUserInPlayerState() && !isAdLoading && controller != null)
                controller.setPlayIcon();
            exoPlayer.setPlayWhenReady(false);
            updateResumePosition();
            if (exoPlayer != null && (getActivity() == null || (getActivity() != null &&
                    getActivity().isFinishing()))) {
                exoPlayer.release();
                exoPlayer = null;
            }
        }
    }

    private void resetHlsMode() {
        if (mHlsSrcError) {
            mHlsSrcError = false;
            mHlsMode = true;
        }
    }

    /**
     * Applies a sentinel or a direct index, then sends results outside the list back to 0.
     * Example: a recommended list of 3 at index 2 moves to 3 on next and wraps to 0; previous at
     * index 0 with an empty stack gives -1, which becomes 0.
     */
    private void setAdapterPosition(int position) {
        if (getPlaylistSize() == 0)
            videoPlayerActivity.finish();
        switch (position) {
            case 20180:
                break;

            // The current video is recorded in the previous list first. The index then moves
            // forward by one only for the recommended list when mCastSession is null or isConnected() is
            // false. Otherwise swapListValue reorders around the current index, and the index
            // stays the same.
            case 20181:
                addVideoToPreviousList();
                if (isRecommendedVideoList) {
                    if (mCastSession == null || !mCastSession.isConnected()) {
                        setAdapterSelectedPos(getAdapterSelectedPos() + 1);
                    } else {
                        swapListValue(getAdapterSelectedPos());
                        setAdapterSelectedPos(getAdapterSelectedPos());
                    }
                } else {
                    // swapListValue moves the current ID to the end, so the same index now points
                    // at the next video. Example: [a, b, c] at index 1 becomes [a, c, b], and
                    // index 1 now holds c.
                    swapListValue(getAdapterSelectedPos());
                    setAdapterSelectedPos(getAdapterSelectedPos());
                }
                break;

            case 20182:
                // Previous takes the newest ID off the stack, moves it to the front and plays
                // index 0. Example: stack [b] and list [c, a, b] give [b, c, a].
                if (mPreviousPlayList.size() > 0) {
                    String url = mPreviousPlayList.get(0);
                    mPreviousPlayList.remove(url);
                    myPlayList.remove(url);
                    myPlayList.add(0, url);
                    setAdapterSelectedPos(0);
                } else {
                    setAdapterSelectedPos(getAdapterSelectedPos() - 1);
                }
                break;

            default:
                setAdapterSelectedPos(position);
                break;
        }
        AppLogger.logDebug("SingleVideoPlayer Cast", "setAdapterPosition 2 " + getAdapterSelectedPos());
        if (getAdapterSelectedPos() < 0) {
            setAdapterSelectedPos(0);
        } else if (getAdapterSelectedPos() >= getPlaylistSize()) {
            setAdapterSelectedPos(0);
        } else {
            AppLogger.logDebug("SingleVideoPlayer Cast", "setAdapterPosition 3 " + getAdapterSelectedPos());
        }
        AppLogger.logDebug("SingleVideoPlayer Cast", "setAdapterPosition 4 " + getAdapterSelectedPos());
    }

    private void setAdapterSelectedPos(int pos) {
        mAdapterSelectedPos = pos < 0 ? 0 : pos;
    }

    /**
     * true fades in the thumbnail-mode panel, header and arrows and then shows the controller bar;
     * false slides the list down, hides the panel and lets the controller bar show briefly before
     * hiding it.
     */
    private void setAlphaForViews(boolean isThumbPanelState) {
        AppLogger.logDebug("SingleVideoPlayer", "setAlphaForViews isThumb:: " + isThumbPanelState);
        if (isThumbPanelState) {
            controller.hide();
            mVPHeaderBKView.setVisibility(View.VISIBLE);
            mVideoPanelLyt.setVisibility(View.VISIBLE);
            mPlayNextBtn.setVisibility(View.VISIBLE);
            PreviousNextArrowController();
            mVideoPanelLyt.setAlpha(0f);
            mVPHeaderBKView.setAlpha(0f);
            mPlayNextBtn.setAlpha(0f);
            mVideoTittleThumbTxt.setAlpha(0f);
            mVPHeaderBKView.animate().alpha(1f).setDuration(300L).start();
            mPlayNextBtn.animate().alpha(1f).setDuration(300L).start();
            mPlayPreviousBtn.animate().alpha(1f).setDuration(300L).start();
            mVideoPanelLyt.animate().alpha(1f).setDuration(600L).start();
            mAnchorLyt.setAlpha(0f);
            // While the remove-ads screen is shown, the thumbnail title and the controller bar
            // stay hidden.
            if (mRemoveAdsContainer.getVisibility() != View.VISIBLE) {
                mVideoTittleThumbTxt.animate().alpha(1f).setDuration(300L).start();
                mAnchorLyt.animate().alpha(1f).setDuration(700L).withStartAction(() -> {
                    controller.show();
                }).start();
            }
            view.findViewById(R.id.header_top_lyt).setAlpha(1f);
            mQualityPanelLyt.setVisibility(View.GONE);
        } else {
            if (mHorizontalThumbView != null) {
                mHorizontalThumbView.animate().y(mThumbPanelTopMargin * 1.5f).setDuration(300L).withEndAction(() -> {
                    if (mHorizontalThumbView != null) {
                        mHorizontalThumbView.setAlpha(0f);
                    }
                }).start();
                mVPHeaderBKView.animate().alpha(1f).setDuration(300L).start();
                mPlayNextBtn.animate().alpha(1f).setDuration(300L).start();
                mPlayPreviousBtn.animate().alpha(1f).setDuration(300L).start();
                mVideoPanelLyt.animate().alpha(0f).setDuration(10L).start();
                mVideoPanelLyt.setVisibility(View.GONE);
                mAnchorLyt.setAlpha(1f);
                mAnchorLyt.animate().alpha(1f).setDuration(300L).withStartAction(() -> {
                    controller.show();
                }).withEndAction(() -> {
                    if (controller != null && mAnchorLyt != null) {
                        controller.hide();
                        controller.setVisibility(View.GONE);
                        mAnchorLyt.setVisibility(View.GONE);
                    }
                }).start();
                mMediaRouteButton.setVisibility(View.GONE);
                mMediaRouteLyt.setVisibility(View.GONE);
                mQualityPanelLyt.setVisibility(View.GONE);
                if (mChromeCastTxtView.getVisibility() != View.VISIBLE) {
                    // The black layer's alpha goes from 0 back to 1 over 300 ms; while the Cast
                    // message is visible this step is skipped.
                    mVideoPlayerBlackLyr.animate().alpha(0f).setDuration(300L).withStartAction(() -> {
                        mVideoPlayerBlackLyr.animate().alpha(1f);
                    }).start();
                }
                mLockMsgTxtView.setVisibility(View.GONE);
                mVideoTittleThumbTxt.setAlpha(0f);
            }
        }
    }

    /**
     * Places the controller bar across the bottom of the thumbnail player, then places the arrows.
     */
    private void setAnchorThumbView() {
        try {
            mAnchorLytParam.width = mVPlayerWidth;
            mAnchorLytParam.height = mAnchorHeight;
            mAnchorLytParam.topMargin = mAnchorTopMargin;
            mAnchorLytParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            mAnchorLytParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            setArrowPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setArrowPosition() {
        // Arrows sit a fixed share of the free width from each side: (screen width - panel width)
        // / 3.5; for example 1920 and 1066 give 244.
        int margin = (int) ((ScreenMetrics.Width - mVpWidth) / 3.5);
        try {
            RelativeLayout.LayoutParams leftArrowParam = (RelativeLayout.LayoutParams) mPlayPreviousBtn.getLayoutParams();
            leftArrowParam.topMargin = mTopMargin;
            RelativeLayout.LayoutParams rightArrowParam = (RelativeLayout.LayoutParams) mPlayNextBtn.getLayoutParams();
            rightArrowParam.topMargin = mTopMargin;

            try {
                // Arrows are 85 percent of the scaled drawable size.
                leftArrowParam.width = (int) (mArrowWidth * 0.85);
                leftArrowParam.height = (int) (mArrowHeight * 0.85);
                rightArrowParam.width = (int) (mArrowWidth * 0.85);
                rightArrowParam.height = (int) (mArrowHeight * 0.85);
                if (ScreenMetrics.DeviceScreenSize.equals("large")) {
                    leftArrowParam.leftMargin = margin;
                    rightArrowParam.rightMargin = margin;
                } else {
                    leftArrowParam.leftMargin = margin;
                    rightArrowParam.rightMargin = margin;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setBackHomePressed(boolean backHomePressed) {
        isBackHomePressed = backHomePressed;
    }

    /**
     * Places the loader: centred in full screen; in thumbnail mode on phones either centred or
     * half a panel width in from the left, or below the player top by mTopMargin. Tablets keep
     * their layout rules in thumbnail mode.
     */
    private void setBlackViewParams(boolean isShow, boolean isCenter) {
        if (mEncryptDecryptLoader == null) return;
        RelativeLayout.LayoutParams mEncryptDecryptLoaderParams = (RelativeLayout.LayoutParams)
                mEncryptDecryptLoader.getLayoutParams();
        if (isShow) {
            if (!ScreenMetrics.DeviceScreenSize.equals("large") && !isFullScreen()) {
                if (isCenter) {
                    mEncryptDecryptLoaderParams.setMargins(0, 0, 0, 0);
                    mEncryptDecryptLoaderParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                } else {
                    mEncryptDecryptLoaderParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                            0);
                    mEncryptDecryptLoaderParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    mEncryptDecryptLoaderParams.leftMargin = mVpWidth / 2;
                }
            }
        } else {
            if (isFullScreen()) {
                mEncryptDecryptLoaderParams.setMargins(0, 0, 0, 0);
                mEncryptDecryptLoaderParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                if (!ScreenMetrics.DeviceScreenSize.equals("large")) {
                    mEncryptDecryptLoaderParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                    mEncryptDecryptLoaderParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    mEncryptDecryptLoaderParams.topMargin = mTopMargin;
                }
            }
        }
    }

    /**
     * Built once. The clock box takes the background drawable's size, is centred horizontally and
     * placed at 1/1.54 of the screen height, and its count texts share the height of an inner box.
     */
    private void setClockLytParams() {
        AppLogger.logDebug("SingleVideoPlayer", " setClockLytParams called ");
        if (setTimerDialogView == null) {
            setTimerDialogView = new TimerLimitView(getActivity());
            setTimerDialogView.addDisplayTimerWindow(view, this);
            int clockWidth, clockHeight, clockTxtCountHeight;
            Drawable backGround = ResourcesCompat.getDrawable(AppController.getInstance().getResources(), R.drawable.ic_clock_box_background, null);
            // clock background layout takes the drawable's own size
            mClockLyt = view.findViewById(R.id.id_clock_lyt);
            clockWidth = backGround != null ? backGround.getIntrinsicWidth() : 0;
            clockHeight = backGround != null ? backGround.getIntrinsicHeight() : 0;
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mClockLyt,
                    clockWidth, clockHeight, (int) (((ScreenMetrics.Width - backGround.getIntrinsicWidth()) / 2f)),
                    (int) (ScreenMetrics.Height / 1.54f));
            // set clock count lyt
            LinearLayout countLyt = view.findViewById(R.id.id_clock_txt_lyt);
            clockTxtCountHeight = (int) (clockHeight / 1.64f);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(countLyt, (int) (clockWidth / 1.8f), clockTxtCountHeight,
                    (int) (clockWidth / 2.74f), (int) (clockHeight / 10.75f));

            mTimerCountTxt = view.findViewById(R.id.id_timer_txt_count);
            mTimerStatusTxt = view.findViewById(R.id.id_timer_txt_status);
            LayoutParamsHelper.INSTANCE.initParams(mTimerCountTxt, 0, (clockTxtCountHeight / 2));
            LayoutParamsHelper.INSTANCE.initParams(mTimerStatusTxt, 0, (clockTxtCountHeight / 2));
            mTimerCountTxt.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, clockHeight * 0.16f);
            mTimerStatusTxt.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, clockHeight * 0.16f);
            mTimerStatusTxt.setPadding(0, (int) (clockHeight * 0.08), 0, 0);
            // This second call replaces the padding of the call before it, adding right padding as
            // well.
            mTimerStatusTxt.setPadding(0, (int) (clockHeight * 0.08), (int) (clockHeight * 0.08), 0);
        }
    }

    /**
     * Pops the back stack only while the activity exists, the app is in front and this fragment is
     * visible.
     */
    private void setDelayForRemoveAdsFrag() {
        mRemoveAdsContainer.setVisibility(View.GONE);
        if (videoPlayerActivity != null && AppConstants.IsAppInForeground && isVisible())
            videoPlayerActivity.getSupportFragmentManager().popBackStack();
    }

    /**
     * Order: clear the resume position so the first start seeks to 0, build the player, build the
     * controller on the anchor, then schedule the first load. The first InitializeExoPlayer has no
     * source and viewCreated is still false, so the load here is the only one scheduled.
     */
    private void setEXOPlayer() {
        try {
            clearResumePosition();
            InitializeExoPlayer(1);
            controller = new PlayerController(getActivity(), this);
            AppLogger.logDebug("SingleVideoPlayer", "setProgress... show setEXoPlayer");
            if (controller == null) {
                AppLogger.logDebug("SingleVideoPlayer", "setProgress... show setEXoPlayer 00 ");
            } else {
                AppLogger.logDebug("SingleVideoPlayer", "setProgress... show setEXoPlayer 11 ");
            }

            controller.setMediaPlayer(this);
            controller.setAnchorView(this, mAnchorLyt, mAnchorWidth, mAnchorHeight);
            controller.setVisibility(View.VISIBLE);
            SetEncryptDecryptLoaderVisibility(true, 2);
            CheckPathAndPlayVideo();
            AppLogger.logDebug("SingleVideoPlayer", "mVideoPlayerContainer.setOnTouchListener 3 this");
            mVideoPlayerContainer.setOnTouchListener(this);
            setVideoTitleTxt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the unlock button only while the lock is on; hiding it has no conditions.
     */
    private void setFSUnlockToggleVisibility(boolean isShow, int choice) {
        AppLogger.logDebug("SingleVideoPlayer", "setFSUnlockToggleVisibility " + isShow + ", " + choice);
        if (isShow) {
            if (!isLockEnabled())
                return;
            mUnlockToggleBtn.setVisibility(View.VISIBLE);
        } else mUnlockToggleBtn.setVisibility(View.GONE);

    }

    /**
     * Starts with the thumbnail panel moved up by its own height, marks it open and runs its entry
     * animation.
     */
    private void setFullScreenHeader() {
        try {
            mFullScreenThumbLyt.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_vp_fullscreen_thumbnail_bg, null));
            mFullScreenThumbLyt.setTranslationY(-mThumbPanelHeight);
            mFullScreenHeaderLyt.setOnTouchListener(this);
            // Thumb panel params
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mFullScreenThumbLyt, 0, mThumbPanelHeight);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mFSHeaderLyt, 0, mFlScnHeaderHeight);
            SetVideoTittle();
            SetToggleMenuButton();
            IsFullScreenThumbToggle = true;
            mMenuToggleBtn.setBackground(ContextCompat.getDrawable(videoPlayerActivity,
                    R.drawable.selector_vp_fullscreen_menu_active_btn));
            toggleMenuBtnControl();
            AppManager.getInstance().getUnlockScreenAnimInstance().setTransitionAnim(mFullScreenThumbLyt, 0f, 1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The black layer fills the parent in full screen, and the thumbnail title is hidden.
     */
    private void setFullScreenParams() {
        mVideoBackBlackLyrParam.setMargins(0, 0, 0, 0);
        mVideoBackBlackLyrParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mVideoBackBlackLyrParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The player frame takes its height from mVideoFrameHeight and its width from the full
        // screen width. It has no margins and is centered in its parent.
        mTotalPlayerLytParams.height = mVideoFrameHeight;
        mTotalPlayerLytParams.width = ScreenMetrics.Width;
        mTotalPlayerLytParams.leftMargin = 0;
        mTotalPlayerLytParams.topMargin = 0;
        mTotalPlayerLytParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoTittleThumbTxt.setVisibility(View.GONE);
    }

    /**
     * Slides the given header view from an offset start back to its current position
     *
     * @param headerLytTabLogo view to animate
     * @param setLeftToRight   flag to control the direction of the slide
     */
    private void setHeaderAnimation(View headerLytTabLogo, boolean setLeftToRight) {
        // Posted, so getX and getY read the laid-out position before the view is moved.
        headerLytTabLogo.post(() -> {
            float animPosX = headerLytTabLogo.getX();
            float animPosY = headerLytTabLogo.getY();
            if (ScreenMetrics.DeviceScreenSize.equals("large") && setLeftToRight) {
                // The start point is mirrored to the negative side and animated back in 300 ms;
                // for example x = 100 starts at -115.
                headerLytTabLogo.setX(-(headerLytTabLogo.getX() * 1.15f));
                headerLytTabLogo.setY(-(headerLytTabLogo.getY() * 1.35f));
                headerLytTabLogo.animate().x(animPosX).setDuration(300).start();
                headerLytTabLogo.animate().y(animPosY).setDuration(300).start();
            } else if (ScreenMetrics.DeviceScreenSize.equals("large")) {
                headerLytTabLogo.setX(headerLytTabLogo.getX() * 1.05f);
                headerLytTabLogo.setY(-(headerLytTabLogo.getY() * 1.05f));
                headerLytTabLogo.animate().x(animPosX).setDuration(300).start();
                headerLytTabLogo.animate().y(animPosY).setDuration(300).start();
            } else if (setLeftToRight) {
                headerLytTabLogo.setX(-(headerLytTabLogo.getX() * 1.15f));
                headerLytTabLogo.animate().x(animPosX).setDuration(300).start();
            } else {
                headerLytTabLogo.setX(headerLytTabLogo.getX() * 1.15f);
                headerLytTabLogo.animate().x(animPosX).setDuration(300).start();
            }
        });
    }

    /**
     * Sets the header bar for the playerview
     * for tablets - places the lock button beside the fullscreen lock button
     * for phones - offsets the lock button from the menu header
     */
    private void setHeaderView() {
        AppLogger.logDebug("SingleVideoPlayer", "setHeaderView called" + " mTopMarginPanel " + ScreenMetrics.Height + " mHeaderHeight " + ScreenMetrics.Width);
        AppLogger.logDebug("SingleVideoPlayer", "setHeaderView called" + " " + " mHeaderHeight " + mHeaderHeight);
        // Header height is zero on phones, so these views take no height there.
        LayoutParamsHelper.INSTANCE.setRelativeParams(mVPHeaderBKView, 0, mHeaderHeight);
        RelativeLayout rl = view.findViewById(com.syvinor.spanishapp.R.id.header_top_lyt);
        LayoutParamsHelper.INSTANCE.setRelativeParams(rl, 0, mHeaderHeight);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mHomeImgBtn, mMenuBtnWidth, mMenuBtnHeight, (int) (mMenuBtnHeight * 0.2f));
        ImageButton lock = view.findViewById(com.syvinor.spanishapp.R.id.id_vp_lock_btn);
        if (ScreenMetrics.DeviceScreenSize.equals("large")) {
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(lock, mMenuBtnWidth, mMenuBtnHeight, 0, 0, (int) (mMenuBtnHeight * 0.18f));
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mUnlockToggleBtnTemp, mMenuBtnWidth, mMenuBtnHeight);
            LayoutParamsHelper.INSTANCE.addRule(lock, RelativeLayout.BELOW, 0);
            LayoutParamsHelper.INSTANCE.removeRule(lock, RelativeLayout.ALIGN_PARENT_END);
            LayoutParamsHelper.INSTANCE.addRule(lock, RelativeLayout.START_OF, com.syvinor.spanishapp.R.id.id_fullscreen_lock_btn1);
        } else {
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mUnlockToggleBtnTemp, mMenuBtnWidth, mMenuBtnHeight, 0, 0, (int) (mMenuBtnHeight * 0.18f), 0);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(lock, mMenuBtnWidth, mMenuBtnHeight, 0, (int) (AppConstants.mMenuHeaderHeight * .2), (int) (mMenuBtnHeight * 0.18f), 0);
        }
        // Tablets show the logo; phones hide it and clear the header background.
        setTabChuChuLogoParams();
        mVideoTittleThumbTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConstants.mMenuHeaderHeight * 0.26f);
        mVideoTittleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConstants.mMenuHeaderHeight * 0.26f);
    }

    /**
     * Sets the header logo and header bar for tablets
     * for phones it hides the logo and clears the header background
     * */
    private void setTabChuChuLogoParams() {
        ImageView logoicon = view.findViewById(com.syvinor.spanishapp.R.id.imgLogoHead);
        if (!ScreenMetrics.DeviceScreenSize.equals("large")) {
            logoicon.setVisibility(View.GONE);
            mVPHeaderBKView.setBackground(null);
            mVPHeaderBKView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            AppLogger.logInfo("setTabChuChuLogoParams", ":: " + mHeaderHeight);
            Drawable logoIcon = ContextCompat.getDrawable(videoPlayerActivity, com.syvinor.spanishapp.R.drawable.img_logo_old);

            // Logo height is 95 percent of the header and its width keeps the drawable's aspect
            // ratio.
            int imgHeight = (int) (mHeaderHeight * 0.95f);
            int imgWidth = (int) ((imgHeight / (float) logoIcon.getIntrinsicHeight()) * logoIcon.getIntrinsicWidth());
            logoicon.setBackground(logoIcon);

            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(logoicon, imgWidth, imgHeight, 0, 0);
            view.findViewById(com.syvinor.spanishapp.R.id.header_top_lyt).setPadding(0, 0, 0, 0);

            LayoutParamsHelper.INSTANCE.addRule(mHomeImgBtn, RelativeLayout.CENTER_VERTICAL);
            LayoutParamsHelper.INSTANCE.addRule(mUnlockToggleBtnTemp, RelativeLayout.CENTER_VERTICAL);

            LayoutParamsHelper.INSTANCE.addRule(view.findViewById(com.syvinor.spanishapp.R.id.id_vp_lock_btn), RelativeLayout.CENTER_VERTICAL);
        }
    }

    /**
     * Sets the adapter for the thumbnails
     * */
    private void setThumb() {
        // The list starts hidden; the thumbnail-mode transitions make it visible and slide it into
        // place.
        mHorizontalThumbView = view.findViewById(com.syvinor.spanishapp.R.id.horizontal_2);
        mHorizontalThumbView.setVisibility(View.GONE);
        mVPHeaderBKView.setVisibility(View.GONE);
        mVideoPanelLyt.setVisibility(View.GONE);
        PlayerThumbViewAdapter thumbAdapter = new PlayerThumbViewAdapter(myPlayList, 3, getAdapterSelectedPos(), mThumbPanelHeight, videoPlayerActivity, this);
        mHorizontalThumbView.setAdapter(thumbAdapter);
        mHorizontalThumbView.addOnScrollListener(onScrollListener);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mHorizontalThumbView, 0, mThumbPanelHeight, 0, mThumbPanelTopMargin);
        mHorizontalThumbView.setLayoutManager(new LinearSmoothScrollManager(videoPlayerActivity, LinearLayoutManager.HORIZONTAL, false));
        mHorizontalThumbView.setHasFixedSize(true);
    }

    /**
     * Refreshes the title, the selected position and the thumbnail list,
     * then scrolls to the selected thumbnail
     * */
    private void setVideoPanelPos() {
        try {
            setVideoTitleTxt();
            updateAdapterPosition();
            if (!isRecommendedVideoList && isThumbnailViewNotNull(mHorizontalThumbView) && mHorizontalThumbView.getAdapter() != null) {
                ((PlayerThumbViewAdapter) mHorizontalThumbView.getAdapter()).refreshList(myPlayList);
            }
            SetSmoothScrollTo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the hls url of the current video and plays it
     * */
    @Keep
    private void setHlsUrl(int msgType) {
        // Clears the cached groups so the quality limit is applied again to the new source.
        reSetTrackGroup();
        String videoId = getCurrentVideoId();
        // Example: video ID v1 gives base + "v1/v1.m3u8".
        mLastPlayingPath = VideoDataStore.getInstance().getmBaseHlsUrl() + videoId + "/" + videoId + ".m3u8";
        AppLogger.logInfo("Hlsurl", "mLastPlayingPath>>> " + mLastPlayingPath);
        resetHlsMode();
        playVideoWithMedia(buildMediaSource(Uri.parse(mLastPlayingPath)));
    }

    /***
     * Builds the stream url from the base url of the current quality (VideoQualityPrefs)
     * and the current video, then plays it
     */
    @Keep
    private void setLiveStreamPlayer(int msgType) {
        try {
            AppLogger.logDebug("SingleVideoPlayer", "setLiveStreamPlayer place " + msgType);
            PlaybackState.getInstance().setIsStreamingVideoQualityChange(true);
            String url;
            url = VideoDataStore.getInstance().getmBaseEdgeQualityUrl();
            // Recorded before the reload so QualityStateChanged can tell whether a later request
            // changes anything.
            playingVideoMode = VideoQualityPrefs.VIDEO_QUALITY_CURRENT;
            switch (VideoQualityPrefs.VIDEO_QUALITY_CURRENT) {
                case 1:
                    url = VideoDataStore.getInstance().getmBaseEdgeQualityUrl();
                    break;
                case 2:
                    url = VideoDataStore.getInstance().getmBaseLowQualityUrl();
                    break;
                case 3:
                    url = VideoDataStore.getInstance().getmBaseMobileVideoUrl();
                    break;
                case 4:
                    url = VideoDataStore.getInstance().getmBaseTabVideoUrl();
                    break;
            }
            AppLogger.logDebug("SingleVideoPlayer", "VideoQualityPrefs.VIDEO_QUALITY_CURRENT " + VideoQualityPrefs.VIDEO_QUALITY_CURRENT + ", " + url);
            if (VideoDataStore.getInstance().getVideoPropertyKeyValid(getCurrentVideoId())) {
                url += VideoDataStore.getInstance().getVideoPropertyList(getCurrentVideoId()).getmVideoUrl();
                mLastPlayingPath = url;
            } else {
                url += getCurrentVideoId() + ".mp4";
                mLastPlayingPath = url;
            }
            controller.mQualitySettingsButton.setVisibility(View.VISIBLE);
            AppLogger.logDebug("SingleVideoPlayer", "setLiveStreamPlayer mLastPlayingPath " + mLastPlayingPath);
            playVideoWithMedia(buildMediaSource(Uri.parse(url)));
            // The change flag set at the start is cleared once the source has been handed to the
            // player.
            if (PlaybackState.getInstance().isStreamingVideoQualityChange()) {
                PlaybackState.getInstance().setIsStreamingVideoQualityChange(false);
            }
            AppLogger.logDebug("SingleVideoPlayer", "setNetworkChangedListener setLiveStreamPlayer2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the player as full screen and adjust the margin for layout
     * update the UI with right values
     * */
    private void setPlayerFullScreenParams() {
        AppLogger.logInfo("setPlayerFullScreenParams", "<<" + isLockEnabled());
        // The scale animation is cancelled first so the final layout params are not drawn scaled.
        if (isScaleAnimation) {
            mVideoPlayerContainer.clearAnimation();
            mVideoPlayerContainer.animate().cancel();
        }
        mVideoPlayerLytParam.setMargins(0, 0, 0, 0);
        mVideoPlayerLytParam.width = mVideoFrameWidth;
        mVideoPlayerLytParam.height = mVideoFrameHeight;
        mVideoPlayerLytParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoPlayerContainer.setLayoutParams(mVideoPlayerLytParam);
        mChromeCastTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mVideoFrameWidth * (.03f));
        // The unlock button returns only when locked and the remove-ads screen is not covering the
        // player.
        if (isLockEnabled() && mRemoveAdsContainer.getVisibility() != View.VISIBLE)
            mUnlockToggleBtn.setVisibility(View.VISIBLE);
        setUserInPlayerState(true);
        onPlayerStateUsingPlayModeFlag();
    }

    /**
     * set the player's thumbnail mode and update the UI with right scale and values
     * */
    private void setPlayerThumbScreenParams(Animation mAnimation) {
        // The animation must not stay applied, otherwise the new thumbnail layout would still be
        // drawn at the animated scale.
        mAnimation.setFillAfter(false);
        mVideoPlayerContainer.clearAnimation();
        mVideoPlayerContainer.animate().cancel();
        mVideoPlayerLytParam.width = mVPlayerWidth;
        mVideoPlayerLytParam.height = mVPlayerHeight;
        mVideoPlayerLytParam.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        mVideoPlayerLytParam.topMargin = mVPlayerTopMargin;
        mVideoPlayerContainer.setLayoutParams(mVideoPlayerLytParam);
        mChromeCastTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mVPlayerWidth * (.03f));
    }

    /**
     * The quality panel is 80 percent of its drawable and keeps its aspect ratio. Its bottom edge
     * touches the top of the controller bar: player top + (player height - bar height) - panel
     * height.
     */
    private void setThumbScreenParams() {
        mQualityPanelLytParams.height = (int) (mQualityPanelImg.getIntrinsicHeight() * 0.80f);
        mQualityPanelLytParams.width = (int) ((mQualityPanelLytParams.height / (float) mQualityPanelImg.getIntrinsicHeight()) * mQualityPanelImg.getIntrinsicWidth());
        mQualityPanelLytParams.topMargin = mVPlayerTopMargin + (mVPlayerHeight - mAnchorHeight) - mQualityPanelLytParams.height;
        mQualityPanelTextParams.width = (int) (((mQualityPanelLytParams.width) / 1.6f));
        mQualityPanelTextParams.height = (int) ((mQualityPanelLytParams.height) / 1.2f);
        mQualityPanelTextParams.topMargin = (int) ((mQualityPanelLytParams.height) / 5.3f);
        mVideoBackBlackLyrParam.width = mVPlayerWidth;
        mVideoBackBlackLyrParam.height = mVPlayerHeight;
        mVideoBackBlackLyrParam.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        mVideoBackBlackLyrParam.topMargin = mVPlayerTopMargin;
        mTotalPlayerLytParams.height = mVPlayerHeight;
        mTotalPlayerLytParams.width = mVPlayerWidth;
        mTotalPlayerLytParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        mTotalPlayerLytParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mTotalPlayerLytParams.topMargin = mVPlayerTopMargin;
        mVideoTittleThumbTxt.setVisibility(View.VISIBLE);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mVideoTittleThumbTxt, (int) (mVPlayerWidth * .94f), (int) (mFlScnHeaderHeight * 0.80f), 0, mVPlayerTopMargin);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mVideoTittleThumbTxt, 0, 0, ScreenMetrics.DeviceScreenSize.equals("large") ? (int) ((ScreenMetrics.Width - mVPlayerWidth) / 2 + (mVPlayerWidth * 0.03f)) : (int) ((ScreenMetrics.Width - mVPlayerWidth) / 1.9));
    }

    private void setStreamingUrl(boolean flag) {
        PlaybackState.getInstance().setIsStreamingUrl(flag);
    }

    private void setNextPreviousOrThumbClicked(boolean isClicked) {
        isNextPreviousOrThumbClicked = isClicked;
    }

    private void setHomeButtonPressed(boolean isHomeButtonPressed) {
        this.isHomeButtonPressed = isHomeButtonPressed;
    }

    private void setVideoBuffering(boolean isVideoBuffering) {
        this.isVideoBuffering = isVideoBuffering;
    }

    private void setPlayerScreenAlive(boolean isPlayerScreenAlive) {
        this.isPlayerScreenAlive = isPlayerScreenAlive;
    }

    private void setUserInPlayerState(boolean isUserInPlayerState) {
        this.isUserInPlayerState = isUserInPlayerState;
    }

    private void setLockEnabled(boolean isLockEnabled) {
        this.isLockEnabled = isLockEnabled;
    }

    private void setQualityPressed(boolean isQualityPressed) {
        this.isQualityPressed = isQualityPressed;
    }

    private void setTimeLimitDialogShown(boolean isTimeLimitDialogShown) {
        this.isTimeLimitDialogShown = isTimeLimitDialogShown;
    }

    private void setPlayReadyResetTimer(boolean isPlayReadyResetTimer) {
        this.isPlayReadyResetTimer = isPlayReadyResetTimer;
    }

    /**
     * Caches the layout params of the main containers for the layout methods. It must run after
     * InitializeViewIds.
     */
    private void setVideoPanelView(){
        mVideoPlayerLytParam = (RelativeLayout.LayoutParams) mVideoPlayerContainer.getLayoutParams();
        mVideoBackBlackLyrParam = (RelativeLayout.LayoutParams) mVideoPlayerBlackLyr.getLayoutParams();
        mQualityPanelLytParams = (RelativeLayout.LayoutParams) mQualityPanelLyt.getLayoutParams();
        mQualityPanelTextParams = (RelativeLayout.LayoutParams) mQualityPanelTextLyt.getLayoutParams();
        mTotalPlayerLytParams = (RelativeLayout.LayoutParams) mTotalPlayerLyt.getLayoutParams();
        mVideoPanelLyt.setBackgroundResource(R.drawable.ic_vp_video_panel);
        // The panel starts above the player top by a fifth of its height, so the player sits
        // inside the frame artwork.
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mVideoPanelLyt, mVpWidth, mVpHeight, 0, (int) ( mVPlayerTopMargin - (mVpHeight / 5.8f)));
    }

    /**
     * Scales the player between its thumbnail and full-screen sizes in 300 ms, pivoting at the
     * horizontal centre. Example for full screen: 1920/866 ≈ 2.22 across and 1080/634 ≈ 1.70 down.
     * The real layout params change at the end, and until then fill-after keeps the scaled frame.
     */
    private void setVideoPlayerAnimation(Boolean isFullScreen) {
        float toX, toY, pivotY;
        float heightDiff = mVideoFrameHeight - mVPlayerHeight;
        if (ScreenMetrics.DeviceScreenSize.equals("large")) {
            pivotY = 1.0f - (mVPlayerTopMargin + mVPlayerHeight / 2.0f) / (float) mVideoFrameHeight;
            AppLogger.logInfo("setVideoPlayerAnimationTab  " + mHeaderHeight, ">>  " + ScreenMetrics.Height);
            AppLogger.logInfo("setVideoPlayerAnimationTab " + (heightDiff - mHeaderHeight), ">>  " + mHeaderHeight);
        } else {
            // On phones the vertical pivot is the top margin divided by the height difference, so
            // the player grows from its current place.
            pivotY = ((float) mVPlayerTopMargin / heightDiff);
        }
        if (isFullScreen) {
            toX = (float) mVideoFrameWidth / (float) mVPlayerWidth;
            toY = (float) mVideoFrameHeight / (float) mVPlayerHeight;
            AppLogger.logInfo("setVideoPlayerAnimation  " + mVPlayerTopMargin, ">>  " + mVideoFrameHeight);
        } else {
            toX = (float) mVPlayerWidth / (float) mVideoFrameWidth;
            toY = (float) mVPlayerHeight / (float) mVideoFrameHeight;
            AppLogger.logInfo("setVideoPlayerAnimation" + heightDiff, ">>  " + pivotY + "small < " + mVPlayerHeight);
        }

        AppLogger.logInfo("setVideoPlayerAnimation", "toX >> " + toX + ", toY >> " + toY);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, toX, 1.0f, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, pivotY);
        scaleAnimation.setDuration(300L);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isScaleAnimation = true;
                if (isFullScreen) {
                    setAlphaForViews(false);
                    setFullScreenParams();
                    mVPHeaderBKView.animate().alpha(1.0f).setDuration(300L).withStartAction(() -> {
                        mVPHeaderBKView.animate().alpha(0.0f);
                        mVPHeaderBKView.setVisibility(View.GONE);
                    }).start();
                    mPlayNextBtn.animate().alpha(1.0f).setDuration(300L).withStartAction(() -> {
                        mPlayNextBtn.animate().alpha(0.0f);
                        mPlayNextBtn.setVisibility(View.GONE);
                    }).start();
                    mPlayPreviousBtn.animate().alpha(1.0f).setDuration(300L).withStartAction(() -> {
                        mPlayPreviousBtn.animate().alpha(0.0f);
                        mPlayPreviousBtn.setVisibility(View.GONE);
                    }).start();
                } else {
                    setThumbScreenParams();
                    setHeaderAnimation(mUnlockToggleBtnTemp, false);
                    setHeaderAnimation(view.findViewById(R.id.id_vp_lock_btn), false);
                    setHeaderAnimation(mHomeImgBtn, true);
                    mHorizontalThumbView.setVisibility(View.VISIBLE);
                    mHorizontalThumbView.setAlpha(1.0f);
                    mHorizontalThumbView.setY(1.5f * mThumbPanelTopMargin);
                    mHorizontalThumbView.animate().y(mThumbPanelTopMargin).setDuration(300L).start();
                    setAlphaForViews(true);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The final layout params replace the scaled drawing once the animation has
                // finished, and isScaleAnimation is cleared after them.
                if (isFullScreen) {
                    setPlayerFullScreenParams();
                } else {
                    if (controller != null) {
                        controller.setVisibility(View.VISIBLE);
                    }

                    if (isCastDevice && mRemoveAdsContainer.getVisibility() != View.VISIBLE) {
                        mMediaRouteButton.setVisibility(View.VISIBLE);
                        mMediaRouteLyt.setBackground(null);
                        mMediaRouteLyt.setVisibility(View.VISIBLE);
                        mMediaRouteLyt.animate().alpha(1.0f).setDuration(300L).start();
                    }

                    setPlayerThumbScreenParams(animation);
                }
                isScaleAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        mVideoPlayerContainer.startAnimation(scaleAnimation);

    }

    /**
     * Works only with isBounceAnim, which toggleFullScreen sets. The first call from onCreateView
     * happens before that, so only the flag changes and the XML layout stays as it is.
     */
    private void setVideoPlayerFullView() {
        AppLogger.logInfo("setVideoPlayerThumbView", "fusetVideoPlayerThumbViewll" + isBounceAnim);
        if (isBounceAnim) {
            Animation bounceAnimation = AnimationUtils.loadAnimation(videoPlayerActivity, R.anim.bounce);
            bounceAnimation.setInterpolator(new BounceInterpolator(0.03, 0.0));
            mVideoPlayerContainer.startAnimation(bounceAnimation);

            mVideoPlayerLytParam.setMargins(0, 0, 0, 0);
            mVideoPlayerLytParam.width = mVideoFrameWidth;
            mVideoPlayerLytParam.height = mVideoFrameHeight;
            mVideoPlayerLytParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            mVideoBackBlackLyrParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            mVideoBackBlackLyrParam.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mVideoBackBlackLyrParam.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            mVideoBackBlackLyrParam.topMargin = 0;

            // The slide-out of the list and the fading of the thumbnail chrome run only while the
            // app is in front and the header view still exists.
            if (mHorizontalThumbView != null && AppConstants.IsAppInForeground && mVPHeaderBKView != null) {
                mHorizontalThumbView.animate().y(1.5f * mThumbPanelTopMargin).setDuration(100L).withEndAction(() -> {
                    if (mHorizontalThumbView != null) {
                        mHorizontalThumbView.setAlpha(0.0f);
                    }
                }).start();

                mVPHeaderBKView.animate().alpha(1.0f).setDuration(100L).start();
                mPlayNextBtn.animate().alpha(1.0f).setDuration(100L).start();
                mPlayPreviousBtn.animate().alpha(1.0f).setDuration(100L).start();
                mVideoPanelLyt.animate().alpha(0.0f).setDuration(10L).start();
                mVideoPanelLyt.setVisibility(View.GONE);
                mAnchorLyt.setAlpha(1.0f);
                mAnchorLyt.animate().alpha(1.0f).setDuration(100L).withStartAction(() -> controller.show()).withEndAction(() -> {
                    if (controller != null && mAnchorLyt != null) {
                        controller.hide();
                        controller.setVisibility(View.GONE);
                        mAnchorLyt.setVisibility(View.GONE);
                    }
                }).start();

                mMediaRouteButton.setVisibility(View.GONE);
                mMediaRouteLyt.setVisibility(View.GONE);
                mQualityPanelLyt.setVisibility(View.GONE);

                if(mChromeCastTxtView.getVisibility() != View.VISIBLE) {
                    mVideoPlayerBlackLyr.setVisibility(View.VISIBLE);
                }
                mVideoPlayerBlackLyr.animate().alpha(0.0f).setDuration(100L).withStartAction(()->{
                    mVideoPlayerBlackLyr.animate().alpha(1.0f);
                }).start();

                mLockMsgTxtView.setVisibility(View.GONE);
            }

            mVideoTittleThumbTxt.setVisibility(View.GONE);
            mVPHeaderBKView.animate().alpha(1.0f).setDuration(100L).withStartAction(() -> {
                mVPHeaderBKView.animate().alpha(0.0f);
                mVPHeaderBKView.setVisibility(View.GONE);
            }).start();
            mPlayNextBtn.animate().alpha(1.0f).setDuration(100L).withStartAction(() -> {
                mPlayNextBtn.animate().alpha(0.0f);
                mPlayNextBtn.setVisibility(View.GONE);
            }).start();
            mPlayPreviousBtn.animate().alpha(1.0f).setDuration(100L).withStartAction(() -> {
                mPlayPreviousBtn.animate().alpha(0.0f);
                mPlayPreviousBtn.setVisibility(View.GONE);
            }).start();

            mChromeCastTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mVideoFrameWidth * 0.03f);
            setUserInPlayerState(true);
            onPlayerStateUsingPlayModeFlag();
        }
    }

    /**
     * Builds the thumbnail layout without the scale animation, repeating setThumbScreenParams and
     * the thumbnail branches of setVideoPlayerAnimation. Like setVideoPlayerFullView it works only
     * with isBounceAnim.
     */
    private void setVideoPlayerThumbView() {
        if (isBounceAnim) {
            mVideoPlayerLytParam.width = mVPlayerWidth;
            mVideoPlayerLytParam.height = mVPlayerHeight;
            mVideoPlayerLytParam.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            mVideoPlayerLytParam.topMargin = mVPlayerTopMargin;

            mVideoBackBlackLyrParam.width = mVPlayerWidth;
            mVideoBackBlackLyrParam.height = mVPlayerHeight;
            mVideoBackBlackLyrParam.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            mVideoBackBlackLyrParam.topMargin = mVPlayerTopMargin;

            mQualityPanelLytParams.height = (int) (0.8f * mQualityPanelImg.getIntrinsicHeight());
            mQualityPanelLytParams.width = (int) ((mQualityPanelLytParams.height / (float) mQualityPanelImg.getIntrinsicHeight()) * mQualityPanelImg.getIntrinsicWidth());
            mQualityPanelLytParams.topMargin = mVPlayerTopMargin + (mVPlayerHeight - mAnchorHeight) - mQualityPanelLytParams.height;

            mQualityPanelTextParams.width = (int) (mQualityPanelLytParams.width / 1.6f);
            mQualityPanelTextParams.height = (int) (mQualityPanelLytParams.height / 1.2f);
            mQualityPanelTextParams.topMargin = (int) (mQualityPanelLytParams.height / 5.3f);

            mTotalPlayerLytParams.height = mVPlayerHeight;
            mTotalPlayerLytParams.width = mVPlayerWidth;
            mTotalPlayerLytParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            mTotalPlayerLytParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mTotalPlayerLytParams.topMargin = mVPlayerTopMargin;

            mChromeCastTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mVPlayerWidth * 0.03f);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mVideoTittleThumbTxt, (int) (mVPlayerWidth * 0.94F), (int) (this.mFlScnHeaderHeight * 0.8F), 0, mVPlayerTopMargin);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mVideoTittleThumbTxt, 0, 0, (ScreenMetrics.DeviceScreenSize.equals("large") ? (int) (((ScreenMetrics.Width - mVPlayerWidth) / 2) + mVPlayerWidth * 0.03F) : (int) ((ScreenMetrics.Width - mVPlayerWidth) / 1.9)));
            controller.hide();
            mVPHeaderBKView.setVisibility(View.VISIBLE);
 mVideoPanelLyt.setVisibility(View.VISIBLE);
            mPlayNextBtn.setVisibility(View.VISIBLE);
            PreviousNextArrowController();

            mVPHeaderBKView.animate().alpha(1.0f).setDuration(300L).start();
            mPlayNextBtn.animate().alpha(1.0f).setDuration(300L).start();
            mPlayPreviousBtn.animate().alpha(1.0f).setDuration(300L).start();
            mVideoPanelLyt.animate().alpha(1.0f).setDuration(300L).start();
            mAnchorLyt.setAlpha(0.0f);
            if (mRemoveAdsContainer.getVisibility() != View.VISIBLE) {
                mVideoTittleThumbTxt.animate().alpha(1.0f).setDuration(100L).start();
                mAnchorLyt.animate().alpha(1.0f).setDuration(300L).withStartAction(()->{controller.show();}).start();
            }

            view.findViewById(R.id.header_top_lyt).setAlpha(1.0f);
mQualityPanelLyt.setVisibility(View.GONE);
            setHeaderAnimation(mUnlockToggleBtnTemp, false);
            setHeaderAnimation(view.findViewById(R.id.id_vp_lock_btn), false);
            setHeaderAnimation(mHomeImgBtn, true);
            mHorizontalThumbView.setVisibility(View.VISIBLE);
            mHorizontalThumbView.setAlpha(1.0f);
            mHorizontalThumbView.setY(1.5f * mThumbPanelTopMargin);
            mHorizontalThumbView.animate().y(mThumbPanelTopMargin).setDuration(300L).start();

            AppLogger.logInfo("setVideoPlayerAnimation", "isNotFullScreen");
            if (controller != null) {
                controller.setVisibility(View.VISIBLE);
            }

            if (isCastDevice && mRemoveAdsContainer.getVisibility() != View.VISIBLE) {
                mMediaRouteButton.setVisibility(View.VISIBLE);
                mMediaRouteLyt.setBackground(null);
                mMediaRouteLyt.setVisibility(View.VISIBLE);
                mMediaRouteLyt.animate().alpha(1.0f).setDuration(300L).start();
            }

        }
    }

    /**
     * Updating Video title in player header
     */
    private void setVideoTitleTxt() {
        try {
            if (getAdapterSelectedPos() == getPlaylistSize()) {
                return;
            }

            AppLogger.logDebug("setVideoTitleTxt ", getAdapterSelectedPos() + ", " + getPlaylistSize() + ", " + getCurrentVideoId() + ", " + VideoDataStore.getInstance().getVideoPropertyKeyValid(getCurrentVideoId()));

            if (!VideoDataStore.getInstance().getVideoPropertyKeyValid(getCurrentVideoId()))
                return;
            String mTitleTxt = VideoDataStore.getInstance().getVideoPropertyList(getCurrentVideoId()).getmDisplayName();

            if (!CommonUtils.isNullOrEmpty(mTitleTxt)) {
                mVideoTittleTxt.setText(mTitleTxt);
                mVideoTittleThumbTxt.setText(mTitleTxt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A renderer gets a tab only when it has tracks of a supported type.
    private static boolean showTabForRenderer(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int rendererIndex) {
        if (mappedTrackInfo.getTrackGroups(rendererIndex).length == 0) {
            return false;
        }
        return isSupportedTrackType(mappedTrackInfo.getRendererType(rendererIndex));
    }

    /**
     * Marks remote media as gone before stopping the server, so seek and start calls go back to
     * the local paths.
     */
    private void stopLocalServer() {
        VideoPlayerActivity.MediaState.setIsRemoteMediaAvailable(false);
        if (localFileStreamingServer != null) {
            localFileStreamingServer.stop();
            localFileStreamingServer = null;
        }
    }

    // Moves the entry at the given position to the end of the playlist.
    private void swapListValue(int i) {
        String type = myPlayList.get(i);
        // Removing by value takes out the first equal ID, which is the given position only when
        // IDs are unique.
        myPlayList.remove(type);
        myPlayList.add(type);
    }

    /**
     * Recommended lists without casting play the tapped index directly. Otherwise the current ID
     * moves to the end and the tapped ID to the front, and index 0 plays. Example: [a, b, c, d] at
     * index 0, tapping 2 (c), gives [b, c, d, a] and then [c, b, d, a].
     */
    private void thumbItemClicked(int pos) {
        setNextPreviousOrThumbClicked(true);
        isClicked = true;
        addVideoToPreviousList();
        // Recommended list without an active cast session plays the clicked position directly
        if (isRecommendedVideoList &&
                (mCastSession == null || !mCastSession.isConnected())) {
            NextPreviousArrowClicked(3, pos);
        } else {
            String url = myPlayList.get(pos);
            swapListValue(getAdapterSelectedPos());
            myPlayList.remove(url);
            myPlayList.add(0, url);
            NextPreviousArrowClicked(3, 0);
        }
    }

    /**
     * Applies the common button size to the menu button again after its background changes.
     */
    private void toggleMenuBtnControl() {
        mMenuToggleBtnParam = (RelativeLayout.LayoutParams) mMenuToggleBtn.getLayoutParams();
        mMenuToggleBtnParam.width = mMenuBtnWidth;
        mMenuToggleBtnParam.height = mMenuBtnHeight;
        mMenuToggleBtn.setLayoutParams(mMenuToggleBtnParam);
    }

    /**
     * Closes the time-limit dialog if it is open and restores taps, then resumes after 500 ms
     * according to isUserInPlayerState, and shows the unlock button when locked.
     */
    private void unLock() {
        AppLogger.logDebug("SingleVideoPlayer", " unLock called isUserInPlayerState " + isUserInPlayerState);
        if (isTimeLimitDialogShown()) {
            setPlayerScreenAlive(true);
            setTimerDialogView.mFullLayout.setVisibility(View.GONE);
            setTimeLimitDialogShown(false);
            AppLogger.logDebug("SingleVideoPlayer", "mVideoPlayerContainer.setOnTouchListener 2 this");
            mVideoPlayerContainer.setOnTouchListener(this);
        }
        playMedia(isUserInPlayerState());
        setFSUnlockToggleVisibility(true, 5);
    }

    private void unregisterNoisyReceiver() {
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mNoisyReceiver);
        }
    }

    private void updateAdapterPosition() {
        // Does nothing without the thumbnail view or its adapter. The cast requires the adapter to
        // be a PlayerThumbViewAdapter.
        if (isThumbnailViewNotNull(mHorizontalThumbView) && mHorizontalThumbView.getAdapter() != null) {
            PlayerThumbViewAdapter videoThumbAdapter = (PlayerThumbViewAdapter) mHorizontalThumbView.getAdapter();
            videoThumbAdapter.updatePosition(getAdapterSelectedPos());
        }
    }

    /**
     * Refreshes the title, thumbnails and arrows when the remote item has a title and a local
     * queue exists.
     */
    private void updateCastIndex(MediaQueueItem item) {
        if (remoteMediaClient != null && item != null &&
                item.getMedia() != null && item.getMedia().getMetadata() != null &&
                item.getMedia().getMetadata().getString("com.google.android.gms.cast.metadata.TITLE") != null) {
            if (mediaQueueItems != null && mediaQueueItems.length > 0) {
                AppLogger.logDebug("SingleVideoPlayer", "updateCastIndex getCurrentItemId ----------------------->" + item.getMedia().getContentId());
                setVideoPanelPos();
                PreviousNextArrowController();
            }
        }
    }

    /**
     * Prefers the live position. When it is 0, for example after a stop, the last position saved
     * in PlaybackState is used instead.
     */
    private void updateResumePosition() {
        AppLogger.logDebug("SingleVideoPlayer", "updateResumePosition 000 " + resumePosition + "---- " + PlaybackState.getInstance().getVideoCurrentPos());
        AppLogger.logDebug("SingleVideoPlayer", "updateResumePosition videoposition " + resumePosition + "---- " + exoPlayer.getContentPosition());
        AppLogger.logDebug("SingleVideoPlayer", "updateResumePosition adposition " + resumePosition + "---- " + exoPlayer.getCurrentPosition());
        resumePosition = Math.max(0, exoPlayer == null ? 0 : getCurrentPosition());
        AppLogger.logDebug("SingleVideoPlayer", "updateResumePosition " + resumePosition + "---- " + PlaybackState.getInstance().getVideoCurrentPos());
        if (resumePosition == 0 && PlaybackState.getInstance().getVideoCurrentPos() > 0) {
            resumePosition = PlaybackState.getInstance().getVideoCurrentPos();
        }
        AppLogger.logDebug("SingleVideoPlayer", "updateResumePosition " + resumePosition + "---- " + PlaybackState.getInstance().getVideoCurrentPos());
    }

    private static boolean willHaveContent(DefaultTrackSelector trackSelector) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        return mappedTrackInfo != null && willHaveContent(mappedTrackInfo);
    }

    // Listener for user feedback on player's controller.
    @Override
    public void FooterHeadHide() {
        try {
            mFullScreenHeaderLyt.animate()
                    .alpha(0f)
                    .setDuration(200L)
                    .withLayer()
                    .withEndAction(() -> {
                        mFullScreenHeaderLyt.setVisibility(View.GONE);
                        mQualityPanelLyt.setVisibility(View.GONE);

                        mVideoTittleThumbTxt.setVisibility(View.GONE);

                        if (isFullScreen()) {
                            mPlayPreviousBtn.setVisibility(View.GONE);
                            mPlayNextBtn.setVisibility(View.GONE);
                        }

                    })
                    .setInterpolator(new LinearInterpolator())
                    .withLayer().start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void FooterHeadShow() {
        if (isLockEnabled()) {
            return;
        }

        if (isFullScreen()) {
            mFullScreenHeaderLyt.setAlpha(1f);
            mFullScreenHeaderLyt.setVisibility(View.VISIBLE);
            mVideoTittleThumbTxt.setVisibility(View.GONE);
            setArrowPositionFullScreen();
        } else {
            mVideoTittleThumbTxt.setVisibility(View.VISIBLE);
        }
        PreviousNextArrowController();
    }

    @Override
    public void OnBaseAPIUpdated() {
        CheckPathAndPlayVideo();
    }

    /**
     * Cancel on the home dialog (type 110) clears the back-home flag and resumes, through the gate
     * at once or through the delayed playMedia.
     */
    @Override
    public void OnCancelBtnClickListener(int which) {
        AppLogger.logDebug("SingleVideoPlayer", " OnCancelBtnClickListener called  type " + which);
        // 110 is the dialog type opened by homeIconPressed
        if (which == 110) {
            AppLogger.logDebug("SingleVideoPlayer", "onPlayerStateUsingPlayModeFlag homeIconPressed OnCancelBtnClickListener1 --->>>isUserInPlayerState " + isUserInPlayerState);
            setBackHomePressed(false);
            if (isPreparedCallInOffline) {
                AppLogger.logDebug("SingleVideoPlayer", "onPlayerStateUsingPlayModeFlag homeIconPressed OnCancelBtnClickListener2 --->>>isUserInPlayerState " + isUserInPlayerState);
                isPreparedCallInOffline = false;
                onPlayerStateUsingPlayModeFlag();
            } else {
                AppLogger.logDebug("SingleVideoPlayer", "onPlayerStateUsingPlayModeFlag homeIconPressed OnCancelBtnClickListener3 --->>>>>isUserInPlayerState " + isUserInPlayerState);
                playMedia(isUserInPlayerState());
            }

        }
    }

    /**
     * Confirm on the home dialog: with parental control on (value 1) the parental dialog opens
     * first, with type 100; otherwise the timer is cancelled and the player closes.
     */
    @Override
    public void OnDialogDownloadBtnClickListener(int type) {
        AppLogger.logDebug("SingleVideoPlayer", " OnDialogDownloadBtnClickListener called  type " + type);
        if (type == 110) {
            if (PreferenceData.getInstance().getData("parental_control") == 1) {
                DropDownMenuView dropDownMenuFragment = AppManager.getInstance().getParentalControlDialog();
                FragmentManager fm = getFragmentManager();
                if (dropDownMenuFragment != null) {
                    dropDownMenuFragment.show(fm, "ParentalControlFragment");
                    dropDownMenuFragment.setDialogListener(this, 100);
                }
            } else {
                if (setTimerDialogView != null) {
                    setTimerDialogView.countDownTimer.cancelTimer();
                }
                homeClickClose();
            }
        }
    }

    /**
     * Type 111 resumes, 0 behaves like cancel, and any other non-zero type cancels the timer and
     * closes the player.
     */
    @Override
    public void OnSubmitBtnClickListener(int which) {
        AppLogger.logDebug("SingleVideoPlayer", "OnSubmitBtnClickListener called ScreenType " + which + ", " + isBackHomePressed + ", " + isPreparedCallInOffline);
        if (which == 111) {
            playMedia(isUserInPlayerState());
        } else if (which != 0) {

            if (setTimerDialogView != null) {
                setTimerDialogView.countDownTimer.cancelTimer();
            }
            homeClickClose();
        } else {
            AppLogger.logDebug("SingleVideoPlayer", "onPlayerStateUsingPlayModeFlag homeIconPressed OnCancelBtnClickListener1 ---->>isUserInPlayerState " + isUserInPlayerState);
            setBackHomePressed(false);
            if (isPreparedCallInOffline) {
                AppLogger.logDebug("SingleVideoPlayer", "onPlayerStateUsingPlayModeFlag homeIconPressed OnCancelBtnClickListener2 ----->>>isUserInPlayerState " + isUserInPlayerState);
                isPreparedCallInOffline = false;
                onPlayerStateUsingPlayModeFlag();
            } else {
                AppLogger.logDebug("SingleVideoPlayer", "onPlayerStateUsingPlayModeFlag homeIconPressed OnCancelBtnClickListener3 ---->>>isUserInPlayerState " + isUserInPlayerState);
                playMedia(isUserInPlayerState());
            }
        }
    }

    /**
     * Ignores a tap on the item already playing, and taps that arrive after the list view was
     * cleared.
     */
    @Override
    public void OnThumbItemClickListener(int pos) {
        if (getAdapterSelectedPos() == pos) {
            return;
        }

        if (mHorizontalThumbView == null)
            return;

        thumbItemClicked(pos);
    }

    @Override
    public void OnUnlockThumbItemClickListener(int pos) {
        if (getAdapterSelectedPos() == pos) {
            return;
        }

        thumbItemClicked(pos);
    }

    @Override
    public void OnUpdateTimerEverySec(long second) {
        try {
            // A second is counted when local content (not buffering) or remote content is past its
            // first second.
            if ((!isVideoBuffering() && (getCurrentPosition() / 1000 > 0 || PlaybackState.getInstance().getVideoCurrentPos() / 1000 > 0)) ||
                    PlaybackState.getInstance().getRemoteVideoCurrentPos() / 1000 > 0) {
                adTimerCountInSec++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This is recommended callback method
     */
    @Override
    public void RecommendedValues(ArrayList<String> recommendedListValues) {
        if (recommendedListValues != null && recommendedListValues.size() > 0) {
            myPlayList.clear();
            myPlayList.addAll(recommendedListValues);
            if (isThumbnailViewNotNull(mHorizontalThumbView) && mHorizontalThumbView.getAdapter() != null) {
                PlayerThumbViewAdapter videoThumbAdapter = (PlayerThumbViewAdapter) mHorizontalThumbView.getAdapter();
                videoThumbAdapter.refreshList(myPlayList);
                setAdapterPosition(0);
                updateAdapterPosition();
            }
        }
    }

    /**
     * Pauses like the home key: the flag keeps the gate from starting playback again until start
     * or a new video clears it.
     */
    public void SetPowerButtonPressed() {
        if (exoPlayer != null) {
            setHomeButtonPressed(true);
            AppLogger.logDebug("SingleVideoPlayer", "onPlayerStateUsingPlayModeFlag SetPowerButtonPressed setPlayWhenReady false -> isUserInPlayerState " + isUserInPlayerState);
            exoPlayer.setPlayWhenReady(false);
            PlaybackState.getInstance().setVideoCurrentPos(getCurrentPosition(), 11);
            controller.hide();
        }
    }

    /**
     * Reports 0 during ads, so the bar never shows ad buffering.
     */
    @Override
    public int getBufferPercentage() {
        if (!isPlayerPlayingAd()) {
            return exoPlayer.getBufferedPercentage();
        } else {
            return 0;
        }
    }

    @Override
    public int getCurrentPosition() {
        // A duration of TIME_UNSET is treated as unknown and reports 0. The long is narrowed to
        // int, so positions past 2^31 - 1 ms (about 24.8 days) would wrap.
        return (IsPlayerAvailable()) && exoPlayer.getDuration() != TIME_UNSET ? (int) exoPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return (IsPlayerAvailable()) && exoPlayer.getDuration() != TIME_UNSET ? (int) exoPlayer.getDuration() : 0;
    }

    /**
     * Called when the remove-ads screen closes: it shows again what that screen hid, marks the HLS
     * limit as pending, clears the home flag and resumes through the gate.
     */
    public void handleRemoveAds() {
        if (isLockEnabled()) {
            mUnlockToggleBtn.setVisibility(View.VISIBLE);
        }

        if (isCastDevice) {
            if (!isFullScreen()) {
                mMediaRouteButton.setVisibility(View.VISIBLE);
                mMediaRouteLyt.setVisibility(View.VISIBLE);
            }
        }

        if (!isLockEnabled()) {
            if (controller != null && !controller.isShowing()) {
                controller.show();
                mVideoTittleThumbTxt.setAlpha(1.0f);
            }
        }

        reSetTrackGroup();
        setHomeButtonPressed(false);

        setUserInPlayerState(true);
        onPlayerStateUsingPlayModeFlag();
    }

    /**
     * With the timer running it pauses and asks for confirmation with dialog type 110; while that
     * dialog is open, further presses do nothing. Without the timer it closes at once.
     */
    public void homeIconPressed() {
        AppLogger.logDebug("SingleVideoPlayer", " homeIconPressed called ");
        if (AppConstants.Timer_started) {
            if (isBackHomePressed()) {
                return;
            }
            setBackHomePressed(true);

            if (exoPlayer != null) {
                AppLogger.logDebug("SingleVideoPlayer", "onPlayerStateUsingPlayModeFlag homeIconPressed setPlayWhenReady false ---->>>>isUserInPlayerState " + isUserInPlayerState);
                exoPlayer.setPlayWhenReady(false);
                controller.setPlayIcon();
            }

            AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(getActivity(),
                    getString(R.string.al_timer_running_title), "",
                    getString(R.string.al_timer_running_msg),
                    getString(R.string.al_yes_btn),
                    getString(R.string.al_no_btn), VideoPlayerFragments.this, 110);
        } else {
            homeClickClose();
        }
    }

    /**
     * Stops an old local server, creates the state listener (onResume registers it), and sets the
     * route button from the current state: 2 or 4 show it, 1 hides it, any other value changes
     * nothing. An exception, for example when Cast is unavailable, hides the button.
     */
    public void initializeChromeCast() {
        try {
            AppLogger.logDebug("SingleVideoPlayer Cast", "onCastStateChanged initializeChromeCast ");
            if (localFileStreamingServer != null) {
                localFileStreamingServer.stop();
                localFileStreamingServer = null;
            }
            // Cast state 1 means no devices are available
            mCastStateListener = newState -> {
                AppLogger.logDebug("SingleVideoPlayer Cast", "onCastStateChanged newState " + newState);
                if (newState != 1) {
                    CastDeviceAvailable(true);
                } else {
                    CastDeviceAvailable(false);
                }
            };

            mCastContext = CastContext.getSharedInstance(videoPlayerActivity);
            AppLogger.logDebug("SingleVideoPlayer Cast", "onCastStateChanged getCastState " + mCastContext.getCastState());
            switch (mCastContext.getCastState()) {
                case 4:
                    CastDeviceAvailable(true);
                    break;
                case 2:
                    CastDeviceAvailable(true);
                    break;
                case 1:
                    CastDeviceAvailable(false);
                    break;
            }
        } catch (Exception e) {
            CastDeviceAvailable(false);
        }
    }

    @Override
    public boolean isFullScreen() {
        return IsPlayingFullScreen;
    }

    /**
     * @return true if current playing content is recognised as an Ad else false.
     */
    public boolean isPlayerPlayingAd() {
        return IsPlayerAvailable() && exoPlayer.isPlayingAd();
    }

    @Override
    public boolean isPlaying() {
        if (IsPlayerAvailable()) {
            return exoPlayer.getPlayWhenReady();
        } else
            return false;
    }

    public boolean isQualityPressed() {
        return isQualityPressed;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                AppLogger.logDebug("SingleVideoPlayer Cast", " onAudioFocusChange AUDIOFOCUS_GAIN ");
                // Only a pause caused by a transient loss is undone, and only while the app is in
                // front.
                if (isAudioTransient) {
                    isAudioTransient = false;
                    if (exoPlayer != null && AppConstants.IsAppInForeground) {
                        AppLogger.logDebug("SingleVideoPlayer Cast", " onAudioFocusChange AUDIOFOCUS_GAIN 2");
                        exoPlayer.setPlayWhenReady(true);
                        if (controller != null) {
                            controller.setPauseIcon();
                        }
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // AUDIOFOCUS_LOSS_TRANSIENT
                AppLogger.logDebug("SingleVideoPlayer Cast", "onAudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT ");
                // AUDIOFOCUS_LOSS_TRANSIENT means the audio will be restarted once the interruption is done.
                if (exoPlayer != null && exoPlayer.getPlayWhenReady()) {
                    isAudioTransient = true;
                    exoPlayer.setPlayWhenReady(false); // real pause
                    if (controller != null) {
                        controller.setPlayIcon();
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // We can ignore the audio focus loss and continue playing
                AppLogger.logDebug("SingleVideoPlayer Cast", "onAudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ");
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                AppLogger.logDebug("SingleVideoPlayer Cast", " onAudioFocusChange AUDIOFOCUS_LOSS && isUserInPlayerState() " + isUserInPlayerState() + ", isPlayerScreenAlive " + isPlayerScreenAlive());
                // A permanent loss pauses only when the lock is off and the user has already left
                // the player state.
                if (!isLockEnabled() && exoPlayer != null && exoPlayer.getPlayWhenReady() && !isUserInPlayerState()) {
                    AppLogger.logDebug("SingleVideoPlayer Cast", " onAudioFocusChange AUDIOFOCUS_LOSS getPlayWhenReady ");
                    exoPlayer.setPlayWhenReady(false); // real pause
                    if (controller != null) {
                        controller.setPlayIcon();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {

        // The temporary unlock button plays no click sound.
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
                // The menu button opens or closes the full-screen thumbnail panel; closing slides
                // it up by its current height.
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
                if (!isFullScreen()) {
                    return;
                }
                // A tap on the locked-screen button only shows the hint, fading over three
                // seconds; a long press unlocks.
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
                // This button calls toggleFullScreen first. When locked, that call returns at once
                // and controlLockAndUnlock unlocks and toggles back; when unlocked, the mode
                // toggles and the lock then turns on.
                if (view.getId() == R.id.id_fullscreen_lock_btn1) {
                    toggleFullScreen();
                    controlLockAndUnlock();
                    if (isLockEnabled() && mRemoveAdsContainer.getVisibility() != View.VISIBLE) {
                        mUnlockToggleBtn.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                AppLogger.logDebug("SingleVideoPlayer", "onClick lock button " + PlaybackState.getInstance().getVideoCurrentPos());
                AppManager.getInstance().getSubscriptionValidation().
                        closeActiveInternetView(getActivity());

                // Parental area is not opened while a cast session is active
                if (mCastSession != null && (mCastSession.isConnected() || mCastSession.isConnecting())) {
                    AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(getActivity(), getString(R.string.al_info_title), "", getString(R.string.vp_chromecast_msg), getString(R.string.al_ok_btn), "", null, 1029);
                    return;
                }

                AppLogger.logDebug("SingleVideoPlayer", "onPlayerStateUsingPlayModeFlag id_fullscreen_lock_btn system " + isPlayerScreenAlive());
                // The screen is marked not alive so playback stays paused until onResume marks it
                // alive again.
                setPlayerScreenAlive(false);
                parentalClicked = true;
                ActivityNavigator.getInstance().setParentalActivity(getActivity(), true);
                break;
            case R.id.id_vp_left_arrow:
                // Taps within 500 ms of the last accepted arrow tap are dropped, so one tap cannot
                // skip two videos.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                AppController.getInstance().
                        trackFbEvent("UI_Action", "Video Player Previous", "Video Player Previous", "VideoPlayer", true);
                setNextPreviousOrThumbClicked(true);
                isClicked = true;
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
                // The change flag is set before the click is handled; onQualityClicked clears it
                // again for a repeated choice.
                PlaybackState.getInstance().setIsStreamingVideoQualityChange(true);
                onQualityClicked(view.getId());
                break;
            case R.id.id_vp_right_arrow:
                AppLogger.logDebug("SingleVideoPlayer", "id_vp_right_arrow  isStreamingUrl " + PlaybackState.getInstance().isStreamingUrl());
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() only asks the activity to close, so the rest of onCreate still runs.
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
        isFullHD = !CommonUtils.isNullOrEmpty(mMaxHDSize) && mMaxHDSize.equals("1080p");
        mHlsPlayingQuality = getMaximumTrack();
        mVastTimeout = AppConfig.INSTANCE.getImaVastTimeout();
        AppLogger.logDebug("BannerAd", ", isTabBlackAreaBannerAds: " + isTabBlackAreaBannerAds);
        // Below full HD the lowest bitrate is forced and videoReadyForAuto is set false, so the
        // track limit is applied once tracks arrive.
        if (savedInstanceState == null) {
            if (isFullHD) {
                trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(videoPlayerActivity).build();
            } else {
                videoReadyForAuto = false;
                DefaultTrackSelector.ParametersBuilder confD = new DefaultTrackSelector.ParametersBuilder(videoPlayerActivity);
                confD.setForceLowestBitrate(true);
                trackSelectorParameters = confD.build();
            }

        } else {
            trackSelectorParameters = DefaultTrackSelector.Parameters.CREATOR.fromBundle(savedInstanceState.getBundle("track_selector_parameters"));
        }
        parseData();
        InitializeDrawable();
        Initialize();
        initializeEncrypt();
    }

    /**
     * Binds the views, caches the params, then builds the list, header and full-screen header
     * before the first fullScreenView.
     */
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        videoPlayerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        view = inflater.inflate(R.layout.fragment_player, container, false);
        InitializeViewIds();
        setVideoPanelView();
        setThumb();
        setHeaderView();
        setFullScreenHeader();
        fullScreenView();

        // Every new screen starts in auto quality with level 0, and checkForQuality then
        // highlights the auto option.
        VideoQualityPrefs.mIsAutoStreamQuality = true;
        VideoQualityPrefs.setVideoQualityCurrent(0);
        checkForQuality();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        view = null;
    }

    /**
     * Returning false lets the normal click also fire after the long press, so the hint also
     * shows.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.id_fullscreen_lock_btn_temp) {
            controlLockAndUnlock();
        }
        return false;
    }

    @Override
    public void onPause() {
        AppLogger.logDebug("SingleVideoPlayer", "onPause called----------------------->");
        super.onPause();
        unregisterNoisyReceiver();
        setPlayerScreenAlive(false);
        mConnectionClassManager.remove(mListener);
        AppLogger.logDebug("SingleVideoPlayer", "onPause resetAdDisplayTime getCurrentPosition " + getCurrentPosition());
        PlaybackState.getInstance().setVideoCurrentPos(getCurrentPosition(), 10);
        controller.setPlayIcon();
        AppLogger.logDebug("SingleVideoPlayer", "onPause -- isPlayerPlayingAd() " + isPlayerPlayingAd());
        AppLogger.logDebug("SingleVideoPlayer", "onPause -- parentalClicked() " + parentalClicked);
        AppLogger.logDebug("SingleVideoPlayer", "onPause -- isBackHomePressed() " + isBackHomePressed());
        AppLogger.logDebug("SingleVideoPlayer", "onPause -- isTimeLimitDialogShown() " + isTimeLimitDialogShown());
        if (parentalClicked || isBackHomePressed() || isTimeLimitDialogShown()) {
            parentalClicked = false;
            setHomeButtonPressed(false);
            AppLogger.logDebug("SingleVideoPlayer", "onPause -- parentalClicked|isAdLoaderCalled|isBackHomePressed clicked");
        } else {
            AppLogger.logDebug("SingleVideoPlayer", "onPause -- parentalClicked|isAdLoaderCalled|isBackHomePressed others");
            if (!(AppController.getInstance().getCurrentActivity() instanceof VideoPlayerActivity))
                setUserInPlayerState(false);
        }

        if (Util.SDK_INT <= 23) {
            AppLogger.logDebug("SingleVideoPlayer", "onPause -- isAdLoaderCalled is not called, release player");
            releasePlayer(2);
        } else {
            if (isUserInPlayerState() && isPlaying()) {
                AppLogger.logDebug("SingleVideoPlayer", "onPause -- Pause video if playing");
                exoPlayer.setPlayWhenReady(false);
            }
        }
        if (!viewCreated) {
            viewCreated = true;
        }
        // Stores the current watch as a pending record if enough seconds were counted.
        tempVideoWatchTime();
    }

    @Override
    public void onPlayerError(PlaybackException playbackException) {
        ExoPlaybackException error = (ExoPlaybackException) playbackException;
        AppLogger.logDebug("SingleVideoPlayer", "Listener-onPlayerError...");
        try {
            playerStopFunction();
            if (PlaybackState.getInstance().isStreamingUrl()) {
                AppLogger.logDebug("SingleVideoPlayer", "Listener-onPlayerError... is playing on streaming video, resumePosition " + resumePosition);
                // A retry is attempted only when internet is available and the error type field is
                // 0. Every other case goes to the offline branch below.
                if (checkActiveInternetAvailable() && error.type == ExoPlaybackException.TYPE_SOURCE) {

                    String errorMsg = error.getSourceException().getLocalizedMessage();
                    // Example: "Response code: 404" becomes "404", which the checks below look
                    // for.
                    if (!CommonUtils.isNullOrEmpty(errorMsg) && errorMsg.contains("Response code: ")) {
                        errorMsg = errorMsg.replace("Response code: ", "");
                    }
                    AppLogger.logDebug("SingleVideoPlayer", "Listener-onPlayerError errorMsg code..." + errorMsg + "....");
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
                        if (mCurrentVideoSource != null) {
                            AppLogger.logDebug("SingleVideoPlayer", "Listener-onPlayerError... online is mCurrentVideoSource not null resumePosition " + resumePosition);
                            // Prepared again without resetting position or state, so playback
                            // resumes where it failed.
                            exoPlayer.prepare(mCurrentVideoSource, false, false);
                            onPlayerStateUsingPlayModeFlag();
                        }
                    }
                } else {
                    AppLogger.logDebug("SingleVideoPlayer", "Listener-onPlayerError... offline is mCurrentVideoSource not null resumePosition " + resumePosition);
                    if (!isLockEnabled() && controller != null && !controller.isShowing())
                        setBlackLayer(true, 6);
                }
            } else {
                AppLogger.logDebug("SingleVideoPlayer", "Listener-onPlayerError... is playing on downloaded video, resumePosition " + resumePosition);
                // The rebuilt player prepares mCurrentVideoSource again and seeks to
                // resumePosition inside InitializeExoPlayer.
                exoPlayer.release();
                exoPlayer = null;
                InitializeExoPlayer(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        AppLogger.logDebug("SingleVideoPlayer", "onTrackViewClicked playbackState " + playbackState);
        updateAndPost();

        switch (playbackState) {
            case com.google.android.exoplayer2.Player.STATE_READY:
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
                // An ENDED reported twice within 500 ms advances only once.
                if ((SystemClock.elapsedRealtime() - mLastEndedTime < 500)) {
                    return;
                }
                mLastEndedTime = SystemClock.elapsedRealtime();
                OnExoPlayerEndState();
                break;
            case com.google.android.exoplayer2.Player.STATE_BUFFERING:
                if (PlaybackState.getInstance().isStreamingUrl())
                    onBufferLooping();
                setVideoBuffering(true);
                SetEncryptDecryptLoaderVisibility(isVideoBuffering(), View.INVISIBLE);
                break;
            case com.google.android.exoplayer2.Player.STATE_IDLE:
                setVideoBuffering(true);
                AppLogger.logDebug("SingleVideoPlayer", "STATE_IDLE " + isVideoBuffering());
                // IDLE without internet for a video that is not downloaded shows the offline
                // layer, unless the idle state comes from a change of video.
                if (!isNextPreviousOrThumbClicked() && !NetworkUtils.getInstance().checkInternetConnection(videoPlayerActivity)
                        && !VideoDataStore.getInstance().getDownloadedVideoList().contains(getCurrentVideoId())) {
                    setBlackLayer(true, 7);
                }
            default:
                break;
        }
    }

    /**
     * The one gate for local playback. The player plays only when every condition holds: app in
     * front, user wants playback, no home press or home dialog, no offline layer, screen alive, no
     * alert dialog, no time-limit dialog and no remove-ads screen. Otherwise playback is paused.
     * Callers set their flags first, then call this.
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
                exoPlayer.setPlayWhenReady(true);
                controller.setPauseIcon();
            } else {
                AppLogger.logDebug("SingleVideoPlayer", "OnExoPlayerReadyState... playWhenReady---pause " + VideoPlayerActivity.MediaState.getPlayingVideoName());
                exoPlayer.setPlayWhenReady(false);
                controller.setPlayIcon();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void pause() {
        setUserInPlayerState(false);
        AppLogger.logDebug("SingleVideoPlayer", " pause called isRemoteMediaAvailable " + VideoPlayerActivity.MediaState.isRemoteMediaAvailable());
        int place = 6;//pause
        AppController.getInstance().trackFbEvent("UI_Action", "Video Player Pause", "Video Player Pause", "VideoPlayer", true);

        if (mCastSession != null && mCastSession.isConnected()) {
            controller.setPlayIcon();
            OnPauseButtonPressed();
        } else {
            if (IsPlayerAvailable()) {
                AppLogger.logDebug("SingleVideoPlayer", "onPlayerStateUsingPlayModeFlag pause setPlayWhenReady false ---->>>>");
                exoPlayer.setPlayWhenReady(false);
                SetEncryptDecryptLoaderVisibility(false, place);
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
        if (castSeeked) {
            castSeeked = false;
            SetEncryptDecryptLoaderVisibility(false, 12);
        }
        // The local player is stopped if it is set to play while the receiver is active, so audio
        // never plays twice.
        if (isPlaying() && mCastSession.isConnected()) {
            playerStopFunction();
        }
        if (diff <= 1200 && diff > 0) {
            // the cast video is about to finish
            if (AppConstants.IsAppInForeground) {
                AppLogger.logDebug("SingleVideoPlayer Cast", "onProgressUpdated ggggg " + diff);
                if (isMediaSuccess) {
                    isMediaSuccess = false;
                }
                AppLogger.logDebug("CAST_VIDEO", "onProgressUpdated app in foreground ");
                remoteMediaClient.removeProgressListener(this);
                isClicked = true;
                int place = 20181;
                NextPreviousArrowClicked(2, place);
                AppLogger.logDebug("CAST_VIDEO", "onProgressUpdated app in background ");
            } else {
                AppLogger.logDebug("CAST_VIDEOsss", "onProgressUpdated to seek called bg");
                handler.removeCallbacks(castBgVideoFinish);
                handler.postDelayed(castBgVideoFinish, 1000);
            }
        } else {
            AppLogger.logDebug("CAST_VIDEO", "onProgressUpdated to seek " + remoteMediaClient.isPlaying() + ", " + remoteMediaClient.getMediaStatus());
            if (VideoPlayerActivity.MediaState.isRemoteMediaAvailable() && remoteMediaClient.isPlaying()) {
                controller.setPauseIcon();
                RemoteMediaPlayerUpdateStreamPosition(l, l1);
            }
        }
    }

    @Override
    public void seekTo(int time) {
        try {
            if (IsPlayerAvailable() && !isPlayerPlayingAd()) {
                AppLogger.logDebug("SingleVideoPlayer", "seek to " + time);
                exoPlayer.seekTo((long) time);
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
        outState.putBundle("track_selector_parameters", trackSelectorParameters.toBundle());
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
            // A pending times-up trigger takes over and the rest of onResume is skipped, including
            // the Cast listeners.
            if (AppConstants.WaitingForTimesUp) {
                TimesUpTrigger.PendingTrigger(getActivity());
                return;
            }
            if (AppConstants.Times_up) {
                AppLogger.logDebug("SingleVideoPlayer", "onResume streaming video resume state ConstantData.Times_up " + AppConstants.Times_up);
                AppConstants.Times_up = false;
                setHomeButtonPressed(false);
                parentalResult(true);
            }

            if (Util.SDK_INT > 23 && exoPlayer != null) {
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
                mCastContext.addCastStateListener(mCastStateListener);
                mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
            }
            // Picks up a session started while the fragment was away, so the next load is cast.
            if (mCastSession == null)
                mCastSession = CastContext.getSharedInstance(getActivity()).getSessionManager().getCurrentCastSession();
            if (remoteMediaClient != null)
                updateCastIndex(remoteMediaClient.getCurrentItem());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true, after the parental check or time-up, closes the home confirmation and the parental
     * dialog if present and opens the time-limit dialog. false resumes: through unLock when no
     * timer runs, otherwise through the delayed playMedia.
     */
    public void parentalResult(boolean result) {
        AppLogger.logDebug("SingleVideoPlayer", "is prepared call In offline parentalResult() video resume state " + result);
        AppLogger.logDebug("SingleVideoPlayer", " parentalResult called ");
        if (AppConstants.isNetworkDialogOpened) {
            if (checkActiveInternetAvailable()) {
                if (AppManager.getInstance().getSubscriptionValidation().checkActiveInternetViewShown(getActivity())) {
                    // Screen code 1027 is closed once internet is back.
                    if (AppManager.getInstance().getSubscriptionValidation().getScreenCode() == 1027)
                        AppManager.getInstance().getSubscriptionValidation().closeActiveInternetView(getActivity());
                }
            }
        }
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
    public void onTracksChanged(Tracks tracks) {
        AppLogger.logDebug("SingleVideoPlayer", "Listener-onTracksChanged...");
        updateAndPost();
        reSetUserSelectedHlsMode();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same Util.SDK_INT threshold as onStop, so creation here and release there stay paired.
        if (Util.SDK_INT > 23) {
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
        if (Util.SDK_INT > 23) {
            int mode = 1;
            releasePlayer(mode);
        }

        // clearView runs only when the activity is finishing, so a normal stop keeps the views for
        // the next start.
        if(videoPlayerActivity.isFinishing()) {
            clearView();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.id_vp_fullscreen_header:
                IsFullScreenHeaderTouched = true;
                break;
            case R.id.videoSurfaceContainer:
                int action = event.getAction();
                if (!IsFullScreenHeaderTouched) {
                    if (detector != null) {
                        detector.onTouchEvent(event);
                        return true;
                    }
                }
                IsFullScreenHeaderTouched = false;
                return false;
        }
        return false;
    }

    /**
     * Replaces the playlist from a notification. It empties the previous stack, takes the shared
     * notification language and clears it, and restarts at index 0 from position 0 through the
     * debounced load.
     */
    public void refreshLocalNotifyVideoList(ArrayList<String> list, boolean isRecommendedVideoList) {
        mPreviousPlayList.clear();
        try {
            if (list.size() > 0) {
                isRecommendedLanguage = AppConstants.LocalNotificationVideoLanguage;
                AppConstants.LocalNotificationVideoLanguage = "";
                this.isRecommendedVideoList = isRecommendedVideoList;
                AppLogger.logDebug("SingleVideoPlayer Cast", "refreshLocalNotifyVideoList video 1 " + this.isRecommendedVideoList
                        + ", " + isRecommendedLanguage + ", " + list.toString());
                setAdapterSelectedPos(0);
                myPlayList.clear();
                myPlayList.addAll(list);
                updateAdapterPosition();
                mCurrentVideoSource = null;
                setHomeButtonPressed(false);
                resumePosition = 0;
                PlaybackState.getInstance().setVideoCurrentPos(0, 3);
                CheckPathAndPlayVideo();
                setVideoTitleTxt();
                // The old video may still be loaded here; it is rewound and, when locked, left
                // playing until the delayed load replaces it.
                if (getCurrentPosition() > 0) {
                    seekTo(0);
                    if (isLockEnabled()) {
                        exoPlayer.setPlayWhenReady(true);
                    }
                }
                SetSmoothScrollTo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts at index 0 of the current list through the debounced load.
     */
    public void refreshVideoList() {
        if (getPlaylistSize() == 0) {
            videoPlayerActivity.finish();
        }
        setAdapterSelectedPos(0);
        updateAdapterPosition();
        CheckPathAndPlayVideo();
        setVideoTitleTxt();
    }

    /**
     * true shows the no-internet text if no other message is on screen (an existing Cast message
     * is kept), hides the loader, turns off the seek bar and blocks playback through
     * isBlackViewVisible. false clears that state.
     */
    public void setBlackLayer(boolean isTrue, int place) {
        AppLogger.logDebug("SingleVideoPlayer Cast", "setBlackLayer isTrue " + isTrue + ", place ==== " + place);
        if (isTrue) {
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

    /**
     * Does nothing while casting. Online, a streaming source is prepared again from scratch and
     * the player seeks to the saved position, a downloaded video just resumes, and without a
     * source the current index is loaded again. Offline, the position is saved, playback paused
     * and the offline layer shown. Without a player one is built.
     */
    public void setNetworkChangedListener(boolean isConnected) {
        try {
            // playback is handled by the cast receiver while a session is active
            if (mCastContext != null && mCastSession != null && (mCastSession.isConnecting() || mCastSession.isConnected())) {
                AppLogger.logDebug("SingleVideoPlayer", "setNetworkChangedListener chrome cast connected, isUserInPlayerState " + isUserInPlayerState);
                return;
            }
            if (exoPlayer != null) {
                if (isConnected) {
                    AppLogger.logDebug("SingleVideoPlayer", "setNetworkChangedListener streaming/download video start state "
                            + PlaybackState.getInstance().getVideoCurrentPos());
                    if (mCurrentVideoSource != null && !isNextPreviousOrThumbClicked()) {
                        if (isStreamingUrl()) {
                            AppLogger.logDebug("SingleVideoPlayer", "setNetworkChangedListener mCurrentVideoSource is not null");
                            exoPlayer.prepare(mCurrentVideoSource, true, true);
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
                    PlaybackState.getInstance().setVideoCurrentPos(getCurrentPosition(), 4);
                    exoPlayer.setPlayWhenReady(false);
                    setBlackLayer(true, 3);
                }
            } else {
                InitializeExoPlayer(6);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        try {
            setUserInPlayerState(true);

            AppLogger.logDebug("SingleVideoPlayer", "start called isRemoteMediaAvailable " + VideoPlayerActivity.MediaState.isRemoteMediaAvailable());

            AppController.getInstance()
                    .trackFbEvent("UI_Action", "Video Player Play", "Video Player Play", "VideoPlayer", true);

            if (VideoPlayerActivity.MediaState.isRemoteMediaAvailable()) {
                controller.setPauseIcon();
                OnPlayButtonPressed();
            } else {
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
            e.printStackTrace();
        }
    }

    @Override
    public void toggleFullScreen() {
        if (isLockEnabled())
            return;
        isBounceAnim = true;
        fullScreenView();
        if (isFullScreen()) {
            if (this.controller != null) {
                this.controller.hide();
            }
        }
    }

    @Override
    public void updateWatchDuration(long time) {
        if (prevSec != time)
            if (isUserInPlayerState())
                videoTimerCount++;

        prevSec = time;
    }

    // Starts watch-time tracking of the current video, once per ID until videoTimeUpdate ends it.
    private void videoStartTime() {
        if (!ConfigModel.getInstance().isVideoAnanlyticsBySession())
            return;
        String videoId = getCurrentVideoId();
        if (!mVideoStartTime.containsKey(videoId)) {
            mVideoStarted = true;
            videoTimerCount = 0;
            mVideoStartTime.put(videoId, System.currentTimeMillis());
        }
    }

    // Ends tracking of the current video and stores its watch time in the background.
    private void videoTimeUpdate() {
        if (!ConfigModel.getInstance().isVideoAnanlyticsBySession() || !mVideoStarted)
            return;
        String videoId = getCurrentVideoId();
        if (mVideoStartTime.remove(videoId) != null) {
            durationInSecs = videoTimerCount;
            videoTimerCount = 0;
            mVideoStarted = false;
            VideoWatchStore.insertWatch(videoId, durationInSecs, minimumSecs);
        }
    }

    private void setArrowPositionFullScreen() {
    }

    // Keeps the current watch as the pending record once minimumSecs seconds are counted.
    private void tempVideoWatchTime() {
        if (ConfigModel.getInstance().isVideoAnanlyticsBySession() && videoTimerCount >= minimumSecs)
            VideoWatchStore.setPendingWatch(getCurrentVideoId(), videoTimerCount, minimumSecs);
    }

    private void updateAndPost() {
    }

    @Override
    public void onResult(@NonNull RemoteMediaClient.MediaChannelResult result) {
        if (result.getStatus().isSuccess()) {

            isMediaSuccess = true;

            AppLogger.logDebug("SingleVideoPlayer Cast", "Media loaded successfully isMediaSuccess "
                    + isMediaSuccess);

            VideoPlayerActivity.MediaState.setIsRemoteMediaAvailable(true);

            videoStartTime();

            mChromeCastTxtView.setText(String.format(getString(R.string.vp_chromecast_without_id_msg), mCastSession.getCastDevice().getFriendlyName()));

            mChromeCastTxtView.setVisibility(View.VISIBLE);

            if (this.controller != null)
                this.controller.setAlpha(false);

            if (this.exoPlayer != null)
                this.exoPlayer.setPlayWhenReady(false);

            PlaybackState.getInstance().setPlayingVideoDuration(remoteMediaClient.getStreamDuration());

            if (isUserInPlayerState()) {
                AppLogger.logDebug("CAST_VIDEO", "ChromeCast video play state");
                remoteMediaClient.play();
                this.controller.setPauseIcon();
            } else {
                remoteMediaClient.pause();
                this.controller.setPlayIcon();
                AppLogger.logDebug("CAST_VIDEO", "ChromeCast video stop state");
            }

        } else {

            AppLogger.logDebug("CAST_VIDEO >> ", result.getStatus().getStatusCode() + ", " + result.getStatus() + ", " + isMediaSuccess);
            switch (result.getStatus().getStatusCode()) {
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
    private static boolean willHaveContent(MappingTrackSelector.MappedTrackInfo trackInfo) {
        for (int rendererIndex = 0; rendererIndex < trackInfo.getRendererCount(); rendererIndex++) {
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

    public void onSeekProcessed() {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    private boolean isThumbnailViewNotNull(View view) {
        return (view == null) ? false : true;
    }


    @Override
    public boolean canPause() {
        return true;
    }

    /**
     * A single tap toggles full screen after hiding the controller, and taps are ignored while the
     * remove-ads screen is shown. Taps within 400 ms of an accepted tap are dropped only while the
     * controller is hidden. Scrolls are consumed.
     */
    class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
        long mLastTouchedTime;

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {

            if (mRemoveAdsContainer.getVisibility() == View.VISIBLE) {
                return false;
            }
            if (!controller.isShowing()) {
                if (SystemClock.elapsedRealtime() - mLastTouchedTime < 400) {
                    // Debouncing

                    return false;
                }
                mLastTouchedTime = SystemClock.elapsedRealtime();
                controller.hide();
            } else if (isFullScreen()) {
                controller.hide();
                // Leaving full screen by tap also closes the full-screen thumbnail panel if it is
                // marked closed.
                MenButtonActualState();
            } else
                controller.hide();

            toggleFullScreen();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
            return true;
        }
    }

    /**
     * Keeps mCastSession in step with the session manager and falls back to local playback on end,
     * failure or suspension.
     */
    private class SessionListener implements SessionManagerListener<CastSession> {
        @Override
        public void onSessionEnded(CastSession session, int error) {
            if (session == mCastSession) {
                mCastSession = null;
            }
            AppLogger.logDebug("SingleVideoPlayer Cast", "onCastStateChanged onSessionEnded ");

            // The server is stopped before local playback resumes, so receivers can no longer
            // fetch files.
            stopLocalServer();
            playLocalMediaPlayer();
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            mCastSession = session;
            // A resumed session is ended right away, so casting starts only through a new session.
            mCastContext.getSessionManager().endCurrentSession(true);
            AppLogger.logDebug("SingleVideoPlayer Cast", "onCastStateChanged onSessionResumed ");
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
            AppLogger.logDebug("SingleVideoPlayer Cast", "onCastStateChanged onSessionResumeFailed " + error);
            playLocalMediaPlayer();
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            mCastSession = session;
            AppLogger.logDebug("SingleVideoPlayer Cast", "onCastStateChanged getFriendlyName " + mCastSession.getCastDevice().getFriendlyName());
            AppLogger.logDebug("SingleVideoPlayer Cast", "onCastStateChanged getFriendlyName " + mCastSession.getCastDevice());
            if (mChromeCastTxtView != null) {
                mChromeCastTxtView.setText(String.format(getString(R.string.vp_chromecast_without_id_msg), mCastSession.getCastDevice().getFriendlyName()));
                mChromeCastTxtView.setVisibility(View.VISIBLE);
            }
            AnalyticsManager.Companion.getInstance().setEventName("External_Player_Connect")
                    .setMedium("ChromeCast").startTracking();
            // A new session reloads the current index; assignVideoToMedia sees the connected
            // session and casts.
            NextPreviousArrowClicked(2, 20180);
        }

        @Override
        public void onSessionStarting(CastSession session) {
            AppLogger.logDebug("SingleVideoPlayer Cast", "onCastStateChanged onSessionStarting ");
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
            AppLogger.logDebug("SingleVideoPlayer Cast", "onCastStateChanged onSessionStartFailed " + error);
            playLocalMediaPlayer();
        }

        @Override
        public void onSessionEnding(CastSession session) {
            AppLogger.logDebug("SingleVideoPlayer Cast", "onCastStateChanged onSessionEnding ");
            if (controller != null)
                controller.resetMediaPlayerTimer();
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
            AppLogger.logDebug("SingleVideoPlayer Cast", "onCastStateChanged onSessionResuming ");
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            AppLogger.logDebug("SingleVideoPlayer Cast", "onCastStateChanged onSessionSuspended " + reason);
            // The receiver is stopped before local playback takes over.
            if (mCastSession != null)
                mCastSession.getRemoteMediaClient().stop();
            playLocalMediaPlayer();
        }
    }

    /**
     * Downloads the test URL to the end while the bandwidth sampler runs, so the connection-class
     * library can classify the speed. The bytes are thrown away; only the transfer matters.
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
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
            String imageURL = url[0];
            try {
                URL downloadUrl = new URL(WatchCountSender.rewriteUrl(imageURL));
                URLConnection URLConnection = downloadUrl.openConnection();
                URLConnection.setUseCaches(false);
                // Connect and read timeouts of 8 seconds limit each probe; a timeout ends in the
                // IOException handler, and the class then usually stays UNKNOWN.
                URLConnection.setConnectTimeout(8 * 1000);
                URLConnection.setReadTimeout(8 * 1000);
                URLConnection.connect();
                InputStream stream = URLConnection.getInputStream();

                try {
                    byte[] buffer = new byte[1024];
                    while (stream.read(buffer) != -1) {
                    }
                } finally {
                    stream.close();
                }
            } catch (IOException e) {
                AppLogger.logDebug("error", "Error while downloading image.");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (mDeviceBandwidthSampler != null)
                mDeviceBandwidthSampler.stopSampling();

            // Still UNKNOWN means no usable sample, so another probe starts until ten have run,
            // then the lowest level is used.
            if (mConnectionClass == ConnectionQuality.UNKNOWN) {
                if (mTries < mRetryTotal) {
                    if (connectionAsync != null &&
                            connectionAsync.getStatus().equals(AsyncTask.Status.RUNNING)
                            && !connectionAsync.getStatus().equals(AsyncTask.Status.FINISHED))
                        connectionAsync.cancel(true);
                    mTries += 1;
                    connectionAsync = new ConnectionAsync(mNeedToRefresh);
                    // Retries run on the serial executor, while the first probe runs on the thread
                    // pool.
                    connectionAsync.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                            VideoQualityPrefs.mGoogleURL);
                } else
                    ConnectionAsyncPostMethod(mNeedToRefresh, 1);
            } else {
                ConnectionAsyncPostMethod(mNeedToRefresh, 1);
            }
        }
    }

    /**
     * Registered in onResume and removed in onPause; it only stores the latest class for
     * ConnectionAsyncPostMethod.
     */
    private class BandwidthStateListener implements ConnectionClassManager.ConnectionClassStateChangeListener {

        @Override
        public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
            mConnectionClass = bandwidthState;
        }
    }


}
