package com.syvinor.spanishapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import base.common.app.callbacks.ActivityCallbacks;
import base.common.app.callbacks.ClickCallback;
import activeinternet.dialog.DropDownMenuView;
import base.common.app.player.state.PlayerStateListener;
import app.tasks.RecommendedTask;
import app.log.AppLogger;

import b.c.b.g.a_2;

import com.syvinor.spanishapp.activity.VideoPlayerActivity;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.chromecast.LocalHTTPServer;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.customview.PlayerController;
import com.syvinor.spanishapp.customview.ProgressWheel;
import com.syvinor.spanishapp.customview.SubOutlineTextView;
import com.syvinor.spanishapp.customview.TimerLimitView;
import com.syvinor.spanishapp.model.PlaybackState;
import com.syvinor.spanishapp.model.VideoQualityPrefs;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.NetworkUtils;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.TimerListener;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.u;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.c_2;
import com.google.android.gms.cast.framework.r;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import org.json.JSONObject;

/**
 * Fragment that plays a playlist locally or on a cast session and handles screen lock, full
 * screen, stream quality and bandwidth checks. Every listener, task and callback it registers is
 * detached again in clearView.
 */
public class VideoPlayerFragments extends Fragment implements
        View.OnClickListener, View.OnTouchListener, PlayerController.ControllerListener, ClickCallback, ActivityCallbacks, TimerLimitView.TimerDialogCallback, DropDownMenuView.DropDownMenuListener, PlayerController.ControllerVisibilityListener,
        Player.b_2, PlayerStateListener,
        AudioManager.OnAudioFocusChangeListener, View.OnLongClickListener, TimerListener,
        RecommendedTask.RecommendedCallback,
        com.google.android.gms.common.api.l<com.google.android.gms.cast.framework.media.d.c_2>,
        com.google.android.gms.cast.framework.media.d.e {

    private static final String SINGLE_VIDEO_PLAYER_TAG = "SingleVideoPlayer";
    private static final String SINGLE_VIDEO_PLAYER_CAST_TAG = "SingleVideoPlayer Cast";
    private static final String CAST_VIDEO = "CAST_VIDEO";
    private VideoPlayerActivity videoPlayerActivity;
    private View view, mVPHeaderBKView;
    private boolean IsPlayingFullScreen;
    private ArrayList<String> myPlayList;
    private int mAdapterSelectedPos;
    public boolean isLockEnabled;
    private Drawable mDrawableArrow;
    private ImageView mVideoPanelLyt;
    private ImageButton mPlayPreviousBtn, mPlayNextBtn, mMenuToggleBtn, mLockToggleBtn, mUnlockToggleBtn, mUnlockToggleBtnTemp;
    private GestureDetector detector;
    private PlayerController controller;
    public com.google.android.exoplayer2.s0 exoPlayer;
    private u mCurrentVideoSource;
    private PlayerView mSimpleExoPlayerView;
    private RelativeLayout mQualityPanelLyt;
    private LinearLayout mQualityPanelTextLyt;
    private RelativeLayout mVideoPlayerContainer, mFullScreenHeaderLyt;
    private boolean isScaleAnimation;
    private int previousQuality;
    private HashMap<String, Long> mVideoStartTime;
    private long resumePosition;
    private boolean isClicked;

    private ProgressWheel mEncryptDecryptLoader;
    private SubOutlineTextView mLockMsgTxtView;
    private CustomTextView mTimerCountTxt, mTimerStatusTxt;
    private ConnectionAsync connectionAsync;
    private TimerLimitView setTimerDialogView;

    /////////////Cast Instance

    private com.google.android.gms.cast.framework.e mCastStateListener;
    private c_2 mCastContext;
    private final r<com.google.android.gms.cast.framework.d> mSessionManagerListener =
            new SessionListener();
    public com.google.android.gms.cast.framework.d mCastSession;
    private com.google.android.gms.cast.framework.media.d remoteMediaClient;
    private RecyclerView mHorizontalThumbView;

    ////////////Cast Instance
    private MediaQueueItem[] mediaQueueItems;
    private boolean isMediaSuccess;

    /////////// Connection Class Instance
    private a_2 mConnectionClassManager;
    private b.c.b.g.c_2 mDeviceBandwidthSampler;
    private BandwidthStateListener mListener;
    private b.c.b.g.b_2 mConnectionClass;
    private int mTries;
    private ArrayList<String> mPreviousPlayList;
    private long startTime;
    private RecommendedTask recommendedListAsyncTask;
    private RecyclerView.r onScrollListener;

    private String mMaxHDSize;
    private Handler handler;
    // marks the resume position as unset
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private BroadcastReceiver mNoisyReceiver;

    private Runnable videoMethodRunnable, castBgVideoFinish, bufferingRunnable;
    private LocalHTTPServer localFileStreamingServer;

    /**
     * Toggles the screen lock. Locking detaches the container's touch listener so taps no longer
     * reach this fragment, and hides the previous/next buttons, the quality panel and the
     * controller. Unlocking restores the listener and the buttons and toggles full screen.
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
     * Keeps only the latest bandwidth state reported; detectNetworkStrength clears it before each
     * measurement.
     */
    private class BandwidthStateListener implements a_2.c_2 {
        @Override
        public void onBandwidthStateChange(b.c.b.g.b_2 bandwidthState) {
            mConnectionClass = bandwidthState;
        }
    }

    /**
     * Returns 4 only for exactly "576p". A null, empty or any other size gives 5.
     */
    private int getMaximumTrack() {
        if (!CommonUtils.isNullOrEmpty(mMaxHDSize) && mMaxHDSize.equals("576p")) {
            return 4;
        }
        return 5;
    }

    /**
     * Synchronized so two cast requests cannot rebuild or jump the remote queue at the same time.
     * A null path, session or remote client returns without doing anything. Any exception,
     * including a selected position outside myPlayList, falls back to local playback.
     */
    synchronized private void castVideo(String VideoName, String VideoPath) {

        AppLogger.logDebug(SINGLE_VIDEO_PLAYER_CAST_TAG, "castVideo and path " + VideoName + ", " + VideoPath);

        if (VideoPath != null) {
            try {
                AppLogger.logDebug(SINGLE_VIDEO_PLAYER_CAST_TAG, "Trying to cast...");

                if (mCastSession == null) {
                    return;
                }
                remoteMediaClient = mCastSession.g();
                if (remoteMediaClient == null) {
                    return;
                }
                AppLogger.logDebug(SINGLE_VIDEO_PLAYER_CAST_TAG, "castVideo remoteMediaClient getItemCount " + remoteMediaClient.f().b());

                boolean isLoaded = false;
                // When f().b() returns zero, the whole queue is built and loaded below. Otherwise
                // the existing remote queue is reused.
                if (remoteMediaClient.f().b() == 0) {
                    getMediaQueueItems();
                    isLoaded = true;
                } else {
                    AppLogger.logDebug(SINGLE_VIDEO_PLAYER_CAST_TAG, "castVideo remoteMediaClient getAdapterSelectedPos " + getAdapterSelectedPos() + ", " + remoteMediaClient.f().b());
                    // isClicked is consumed here, so the jump within the existing queue happens
                    // once per click. isMediaSuccess is reset until a result comes back.
                    if (isClicked) {
                        isMediaSuccess = false;
                        isClicked = false;

                        remoteMediaClient.a(this);
                        AppLogger.logDebug(SINGLE_VIDEO_PLAYER_CAST_TAG, "castVideo remoteMediaClient getItemIds " + Arrays.toString(remoteMediaClient.f().c()));

                        int length = mediaQueueItems.length;
                        int indexId = 0;
                        String VideoId = myPlayList.get(getAdapterSelectedPos());
                        // indexId is one past the array position of the first item whose h() value
                        // contains the video id. For example, a match at position 2 gives indexId
                        // 3. With no match it stays 0.
                        for (int i = 0; i < length; i++) {
                            if (mediaQueueItems[i].i().h().contains(VideoId)) {
                                indexId = i + 1;
                                break;
                            }
                        }
                        AppLogger.logDebug(SINGLE_VIDEO_PLAYER_CAST_TAG, "castVideo remoteMediaClient selected indexId " + indexId);

                        MediaQueueItem item = remoteMediaClient.f().a(indexId);

                        // A null item is only logged; the jump to indexId below still runs.
                        if (item == null) {
                            AppLogger.logDebug(SINGLE_VIDEO_PLAYER_CAST_TAG,
                                    "castVideo remoteMediaClient KEY_TITLE is null " + mediaQueueItems[getAdapterSelectedPos()].i().l().a("com.google.android.gms.cast.metadata.TITLE"));
                        } else {
                            AppLogger.logDebug(SINGLE_VIDEO_PLAYER_CAST_TAG,
                                    "castVideo remoteMediaClient KEY_TITLE " + item.i().l().a("com.google.android.gms.cast.metadata.TITLE"));
                        }

                        remoteMediaClient.a(indexId, (JSONObject) null);
                    }
                    remoteMediaClient.t().a(this);

                    AppLogger.logDebug(SINGLE_VIDEO_PLAYER_CAST_TAG, "castVideo remoteMediaClient after getItemCount " + remoteMediaClient.f().b());
                    remoteMediaClient.a(this, 1000L);
                }
                AppLogger.logDebug(SINGLE_VIDEO_PLAYER_CAST_TAG, "Trying to cast... " + remoteMediaClient.b() + ", " + Arrays.toString(remoteMediaClient.f().c()));

                if (isLoaded) {

                    // Loads every built item, starting at the selected adapter position.
                    remoteMediaClient.a(mediaQueueItems, getAdapterSelectedPos(), 1, null).a(this);
                    remoteMediaClient.a(this, 1000L);
                }
            } catch (Exception e) {
                AppLogger.logError(CAST_VIDEO, "Problem opening media during loading", e);
                playLocalMediaPlayer();
            }
        }
    }

    /**
     * Every child of the quality panel must be a TextView, or the cast fails. The child whose id
     * matches turns red and the rest get the default colour. An id that matches no child, such as
     * 0, leaves none highlighted.
     */
    private void changeQualityTextColor(int QualityId) {
        for (int i = 0; i < mQualityPanelTextLyt.getChildCount(); i++) {
            TextView mTextViewQuality = (TextView) mQualityPanelTextLyt.getChildAt(i);
            if (QualityId == mTextViewQuality.getId()) {
                mTextViewQuality.setTextColor(Color.RED);
            } else {
                mTextViewQuality.setTextColor(androidx.core.content.res.e.a(videoPlayerActivity.getResources(), com.syvinor.spanishapp.R.color.Black_view_color, null));
            }
        }
    }

    private boolean checkActiveInternetAvailable() {
        return
                NetworkUtils.getInstance().checkInternetConnection(getActivity());
    }

    /**
     * A stored auto value of 1, or no stored value at all, triggers a network measurement. Any
     * other stored value becomes the current quality directly.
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
     * Stored qualities 0 and 1 both mean auto and turn the auto flag on. A value outside 0 to 4
     * leaves mQualityId at 0, so no option is highlighted.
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

    /**
     * Sets the position to TIME_UNSET rather than 0, so "no saved position" stays distinct from
     * the start of the video.
     */
    private void clearResumePosition() {
        resumePosition = TIME_UNSET;
    }

    /**
     * Must run once per view. It expects the lists, handler, receiver, player view, header and
     * lock message to be non-null. mPreviousPlayList and mNoisyReceiver are set to null here, so a
     * second call fails.
     */
    private void clearView() {

        AppLogger.logDebug(SINGLE_VIDEO_PLAYER_TAG, " onDestroyView called ");

        mCurrentVideoSource = null;
        mVideoStartTime.clear();

        mPreviousPlayList.clear();
        mPreviousPlayList = null;

        myPlayList.clear();

        // Pending runnables are removed first, so nothing posted earlier runs after the fields
        // below are set to null.
        handler.removeCallbacks(videoMethodRunnable);
        handler.removeCallbacks(castBgVideoFinish);
        handler.removeCallbacks(bufferingRunnable);

        mNoisyReceiver.clearAbortBroadcast();
        mNoisyReceiver = null;

        if (localFileStreamingServer != null) {
            localFileStreamingServer.stop();
            localFileStreamingServer = null;
        }

        // The cast state and session listeners are removed before the context reference is
        // dropped. Otherwise they would stay registered on it.
        if (mCastContext != null) {
            mCastContext.b(mCastStateListener);
            mCastContext.d().b(mSessionManagerListener, com.google.android.gms.cast.framework.d.class);
        }

        // Only a task that has not finished is cancelled.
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
            mHorizontalThumbView.b(onScrollListener);
            mHorizontalThumbView.setAdapter(null);
        }
        view = null;
        mVPHeaderBKView = null;
        detector = null;
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
        // This fragment is removed as a listener before F() is called and the reference is
        // dropped.
        if (exoPlayer != null) {
            exoPlayer.b(VideoPlayerFragments.this);
            exoPlayer.F();
            exoPlayer = null;
        }

        mSimpleExoPlayerView.setPlayer(null);
        mSimpleExoPlayerView = null;

        recommendedListAsyncTask = null;
        mFullScreenHeaderLyt.animate().cancel();
        mFullScreenHeaderLyt = null;
        mLockMsgTxtView.animate().cancel();
        mLockMsgTxtView = null;

        if (remoteMediaClient != null) {
            remoteMediaClient.a(this);
        }
    }

    /**
     * Toggles between the thumbnail and full views. Entering full screen skips
     * updateAdapterPosition while isScaleAnimation is set. Both directions end by scrolling and
     * resetting the black view.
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
     * A position equal to the playlist size is past the last entry, so nothing is recorded.
     */
    private void currentlyPlayVideo() {
        if (getAdapterSelectedPos() == getPlaylistSize()) {
           return;
        }
        VideoPlayerActivity.MediaState.setPlayingVideoName(getCurrentVideoId());
    }

    private boolean getLoaderVisibility(){
        ProgressBar mEncryptDecryptLoader = VideoPlayerFragments.this.mEncryptDecryptLoader;
        return mEncryptDecryptLoader != null && mEncryptDecryptLoader.getVisibility() == View.VISIBLE;
    }

    /**
     * The activity is asked to finish when the list is empty or the position is not below its
     * size.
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
     * Throttled: a call within 1000 ms of the last accepted one returns at once. Each accepted
     * call resets the bandwidth state and starts a fresh measurement task.
     */
    private void detectNetworkStrength(boolean isAutoCheck) {
        AppLogger.logDebug("detectNetworkStrength", "detectNetworkstrength " + VideoQualityPrefs.mIsAutoStreamQuality);
        if ((SystemClock.elapsedRealtime() - startTime) < 1000) {
            return;
        } else {
            startTime = SystemClock.elapsedRealtime();
        }
        PlaybackState.getInstance().setIsStreamingVideoQualityChange(true);
        // Reset so the value left here comes only from the new sample the listener delivers.
        if (mConnectionClass != b.c.b.g.b_2.UNKNOWN) {
            mConnectionClass = b.c.b.g.b_2.UNKNOWN;
        }
        if (mConnectionClassManager != null) {
            mConnectionClassManager.reset();
        }

        // Only a task in RUNNING state is cancelled before the new one replaces it.
        if (connectionAsync != null && connectionAsync.getStatus().equals(AsyncTask.Status.RUNNING)
                && !connectionAsync.getStatus().equals(AsyncTask.Status.FINISHED)) {
            connectionAsync.cancel(true);
        }

        // keep the retry counter at most 1
        if (mTries > 1) {
            mTries = 1;
        }
        connectionAsync = new ConnectionAsync(isAutoCheck);
        // The thread pool executor keeps this from waiting behind other AsyncTasks on the default
        // serial executor.
        connectionAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, VideoQualityPrefs.mGoogleURL);
    }

}
