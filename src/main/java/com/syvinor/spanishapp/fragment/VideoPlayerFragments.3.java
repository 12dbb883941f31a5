package com.syvinor.spanishapp.fragment;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import lib.core.app.bandwidth.BandwidthMonitor;
import lib.core.app.bandwidth.ConnectionQuality;
import lib.core.app.listener.ActivityCallbacks;
import lib.core.app.listener.ViewActionListener;
import lib.core.app.remote.player.PlaybackCallback;
import app.tasks.RecommendedTask;
import activeinternet.dialog.DropDownMenuView;
import app.log.AppLogger;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.VideoPlayerActivity;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.customview.PlayerController;
import com.syvinor.spanishapp.customview.ProgressWheel;
import com.syvinor.spanishapp.customview.SubOutlineTextView;
import com.syvinor.spanishapp.customview.TimerLimitView;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.model.PlaybackState;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.model.VideoQualityPrefs;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.ThreadUtility;
import com.syvinor.spanishapp.utility.TimerListener;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.s0;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.source.u;
import com.google.android.exoplayer2.source.y;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.c_2;
import java.util.ArrayList;

public class VideoPlayerFragments extends Fragment implements View.OnClickListener, View.OnTouchListener,
        PlayerController.ControllerListener, ViewActionListener, ActivityCallbacks, TimerLimitView.TimerDialogCallback,
        DropDownMenuView.MenuListener, PlayerController.ControllerVisibilityListener, Player.b_2, PlaybackCallback,
        AudioManager.OnAudioFocusChangeListener, View.OnLongClickListener, TimerListener,
        RecommendedTask.RecommendedCallback,
        com.google.android.gms.common.api.l<com.google.android.gms.cast.framework.media.d.c_2>,
        com.google.android.gms.cast.framework.media.d.e {


    private View view;
    private c_2 mCastContext;
    public CastSession mCastSession;
    public s0 exoPlayer;
    private MediaRouteButton mMediaRouteButton;
    private ImageButton mLockToggleBtn, mMenuToggleBtn, mUnlockToggleBtn;
    private RelativeLayout.LayoutParams mMenuToggleBtnParam;
    private int mMenuBtnWidth, mMenuBtnHeight;
    private RelativeLayout mMediaRouteLyt;
    private int mVPlayerWidth, mVPlayerTopMargin;
    private TextView mChromeCastTxtView;
    private String mLastPlayingPath;
    private ArrayList<String> myPlayList, mPreviousPlayList;
    private DataSource.Factory dataSFNormal, dataSFEncryption;
    public TextView mVideoTittleTxt;
    private RelativeLayout mClockLyt;
    private SubOutlineTextView mLockMsgTxtView;
    private RelativeLayout mQualityPanelLyt;

    private ProgressWheel mEncryptDecryptLoader;

    private PlayerController controller;

    private VideoPlayerActivity videoPlayerActivity;
    private RecyclerView mHorizontalThumbView;
    private boolean mHlsMode, isQualityPressed, isRecommendedVideoList;
    private int mFlScnHeaderHeight;
    private int playingVideoMode;
    private String isRecommendedLanguage;
    private RecommendedTask recommendedListAsyncTask;
    private long resumePosition;


    /**
     * Position and duration are stored in PlaybackState even while the controller is hidden; only
     * the progress bar update is skipped then. With no controller, nothing is stored.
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
     * modeFrom identifies the caller. Showing the loader requires passing the cast check, the
     * player check for modes other than 1 and 2, and the cast text being hidden. Hiding touches
     * the view only when it is currently visible.
     */
    private void SetEncryptDecryptLoaderVisibility(boolean isVisible, int modeFrom) {
        if (mEncryptDecryptLoader == null)
            return;

        if (isVisible) {
            boolean isVisibilityNeeded = true;
            // The loader stays hidden whenever both cast objects exist and either session check
            // holds.
            if (mCastContext != null && mCastSession != null && (mCastSession.c() || mCastSession.b())) {
                isVisibilityNeeded = false;
                AppLogger.logDebug("SingleVideoPlayer", "SetEncryptDecryptLoaderVisibility no need to show loader");
            }

            /**
             * Modes other than 1 and 2 show the loader only while the player is set to play
             */
            if (isVisibilityNeeded && modeFrom != 1 && modeFrom != 2) {
                if (exoPlayer == null || !exoPlayer.i())
                    isVisibilityNeeded = false;
            }

            // The loader is never shown on top of the cast text. mChromeCastTxtView must be
            // non-null on this path.
            if (isVisibilityNeeded && mChromeCastTxtView.getVisibility() != View.VISIBLE) {
                mEncryptDecryptLoader.setVisibility(View.VISIBLE);
            }
        } else {
            if (mEncryptDecryptLoader.getVisibility() == View.VISIBLE)
                mEncryptDecryptLoader.setVisibility(View.GONE);
        }
    }

    /**
     * Only a quality different from playingVideoMode restarts playback. The current position is
     * saved before setLiveStreamPlayer(2) so the new stream can resume there. Choosing the same
     * quality only clears the pressed flag.
     */
    private void QualityStateChanged(int qualityType) {
        AppLogger.logDebug("SingleVideoPlayer", "VIDEO_QUALITY_CURREN..playingVideoMode..T " + playingVideoMode + " == " + qualityType);
        if (playingVideoMode != qualityType) {
            AppLogger.logDebug("SingleVideoPlayer", "VIDEO_QUALITY_CURREN....T " + qualityType);
            SetEncryptDecryptLoaderVisibility(true, 8);
            resumePosition = getCurrentPosition();
            PlaybackState.getInstance().setVideoCurrentPos((int) resumePosition, 0);
            // The static value is set first and then persisted with that same value.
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
     * Does nothing unless a recommended list is shown. An unfinished earlier task is cancelled
     * before a new one starts, so only one request is in flight. Its arguments are the selected
     * video id and the language. Any exception, such as an out-of-range position, is swallowed.
     */
    private void RecommendedVideoList() {
        if (!isRecommendedVideoList)
            return;

        // Recommendations are not loaded while casting
        if (mCastSession == null || !mCastSession.b()) {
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
     * Runs on the UI thread after a 10 ms delay. For example, selected position 4 scrolls to 0 in
     * a recommended list and to 4 otherwise.
     */
    private void SetSmoothScrollTo() {
        ThreadUtility.invokeOnUiThread(() -> {
            if (mHorizontalThumbView == null)
                return;

            int selectedPos = getAdapterSelectedPos();
            // A recommended list is always scrolled back to its first item
            int scrollPos = isRecommendedVideoList && selectedPos > 0 ? 0 : selectedPos;
            mHorizontalThumbView.i(scrollPos);
        }, 10L);
    }

    /**
     * Offsets scale with the button height. With a height of 100, the lock button gets 20, the
     * unlock button 18, and a 200-wide unlock hint becomes 210 wide.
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
        // On large screens the cast button lines up with the player's top margin. Elsewhere it
        // uses 15% of the header height, so a 200 header gives 30.
        if (ScreenMetrics.DeviceScreenSize.equals("large")) {
            routeTopMargin = mVPlayerTopMargin;
        } else {
            routeTopMargin = (int) (AppConstants.mMenuHeaderHeight * 0.15);
        }
        AppLogger.logInfo("mMediaRouteLyt" + routeTopMargin, ">>>  " + routeLeftMargin);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mMediaRouteLyt, mMenuBtnWidth, mMenuBtnHeight,
                0, routeTopMargin, routeLeftMargin, 0);

        ImageButton homeButton = (ImageButton) view.findViewById(R.id.id_fullscreen_home_btn);
        homeButton.setOnClickListener(this);
        // On large screens this centres the home button in the header. For example, a 150 header
        // and a 90 button give 30.
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(homeButton, mMenuBtnWidth, mMenuBtnHeight,
                (int) (mMenuBtnHeight * 0.2),
                ScreenMetrics.DeviceScreenSize.equals("large") ? (int) ((mFlScnHeaderHeight - mMenuBtnWidth) / 2.0F) : 0);
    }

    /**
     * The title takes 62% of the screen width and 91% of the header height. The menu toggle's
     * existing LayoutParams object is edited in place.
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
     * Returns the indices 0 to trackCount-1, so 3 gives {0,1,2} and 0 gives an empty array. A
     * negative count throws NegativeArraySizeException.
     */
    private static int[] addTracksToMaximum(int trackCount) {
        int[] tracks = new int[trackCount];
        for (int index = 0; index < tracks.length; index++) {
            tracks[index] = index;
        }
        return tracks;
    }

    /**
     * Applies only to recommended lists, and adds each id at most once. A null or empty playlist
     * is skipped.
     */
    private void addVideoToPlayedList() {
        if (myPlayList != null && myPlayList.size() > 0) {
            String videoId = myPlayList.get(getAdapterSelectedPos());
            if (isRecommendedVideoList && !VideoDataStore.getInstance().mSecondPosShowedList.contains(videoId))
                VideoDataStore.getInstance().mSecondPosShowedList.add(videoId);
        }
    }

    /**
     * The newest entry goes to the front. A selection at or past the end of the playlist adds
     * nothing.
     */
    private void addVideoToPreviousList() {
        if (myPlayList.size() > getAdapterSelectedPos())
            mPreviousPlayList.add(0, myPlayList.get(getAdapterSelectedPos()));
    }

    /**
     * The clock is hidden 2 seconds later, and only if it is still visible then.
     */
    private void afterSetTimeLimitDialogClosed() {
        ThreadUtility.invokeOnUiThread(() -> {
            if (mClockLyt != null && mClockLyt.getVisibility() == View.VISIBLE)
                mClockLyt.setVisibility(View.GONE);
        }, 2000L);
    }

    /**
     * Returns early when the selected position equals the playlist size, so nothing is reset or
     * played for a position past the last item. Otherwise the stored position and duration are
     * cleared before a source is chosen, so progress never carries over from the previous video.
     */
    private void assignVideoToMedia() {
        AppLogger.logDebug("SingleVideoPlayer", "CheckPathAndPlayVideo isRemoteMediaAvailable " + VideoPlayerActivity.MediaState.isRemoteMediaAvailable());
        if (getAdapterSelectedPos() == getPlaylistSize())
            return;

        PlaybackState.getInstance().setVideoCurrentPos(0, 5);
        PlaybackState.getInstance().setPlayingVideoDuration(0L);
        if (controller != null) {
            controller.setSecondaryProgress(0);
            controller.mQualitySettingsButton.setVisibility(View.GONE);
        }
        mQualityPanelLyt.setVisibility(View.GONE);

        if (mCastSession != null && mCastSession.b()) {
            AppLogger.logDebug("SingleVideoPlayer", "CheckPathAndPlayVideo Chrome cast connected here ");
        } else
            setBlackLayer(false, 4);

        // The local file is used only when the id is in the downloaded list and the file is also
        // present. A listed video whose file is gone falls through to streaming.
        if (VideoDataStore.getInstance().getDownloadedVideoList().contains(getCurrentVideoId()) && FileManager.getInstance().IsFileExist(VideoDataStore.getInstance().getVideoPropertyList(getCurrentVideoId()).getmVideoUrl())) {
            try {
                setStreamingUrl(false);
                mLastPlayingPath = VideoDataStore.getInstance().getVideoPath(getActivity(), getCurrentVideoId());
                currentlyPlayVideo();

                AppLogger.logDebug("SingleVideoPlayer", "CheckPathAndPlayVideo isForceStreaming play local video " + mLastPlayingPath);
                if (mCastSession != null && mCastSession.b()) {
                    controller.mQualitySettingsButton.setVisibility(View.GONE);
                    mQualityPanelLyt.setVisibility(View.GONE);
                    castVideo(mVideoTittleTxt.getText().toString(), mLastPlayingPath);
                } else {
                    // Local files are read through dataSFEncryption, while buildMediaSource always
                    // uses dataSFNormal.
                    playVideoWithMedia(new y.a_2(dataSFEncryption).a(Uri.parse(mLastPlayingPath)));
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
                if (mCastSession != null && mCastSession.b()) {
                    PlaybackState.getInstance().setIsStreamingVideoQualityChange(true);
                    AppLogger.logDebug("SingleVideoPlayer", "setLiveStreamPlayer play on chrome cast");

                    // The cast URL is the base quality prefix joined directly to the video's
                    // stored URL, with no separator added.
                    mLastPlayingPath = VideoDataStore.getInstance().getmBaseQualityProUrl() + VideoDataStore.getInstance().getVideoPropertyList(getCurrentVideoId()).getmVideoUrl();
                    AppLogger.logDebug("SingleVideoPlayer", "setLiveStreamPlayer StreamingVideoTask " + mLastPlayingPath);
                    controller.mQualitySettingsButton.setVisibility(View.GONE);
                    mQualityPanelLyt.setVisibility(View.GONE);
                    castVideo(mVideoTittleTxt.getText().toString(), mLastPlayingPath);
                } else {
                    AppLogger.logDebug("SingleVideoPlayer", "CheckPathAndPlayVideo mIsAutoStreamQuality " + VideoQualityPrefs.mIsAutoStreamQuality);
                    // Streaming source order: HLS mode wins, then auto quality measures the
                    // download speed first, and otherwise the fixed quality is played through
                    // setLiveStreamPlayer(1).
                    if (mHlsMode) {
                        setHlsUrl(1);
                    } else {
                        if (VideoQualityPrefs.mIsAutoStreamQuality) {
                            checkForDownloadSpeed();
                        } else {
                            AppLogger.logDebug("SingleVideoPlayer", "CheckPathAndPlayVideo internet call liveStreamPlayer");
                            setLiveStreamPlayer(1);
                        }
                    }
                }
            } else {
                // With no connection nothing is played. The position is saved, the black layer is
                // shown and the loader is hidden.
                AppLogger.logDebug("SingleVideoPlayer", "CheckPathAndPlayVideo stream video no internet off");
                AppLogger.logDebug("SingleVideoPlayer", "onPlayerStateUsingPlayModeFlag CheckPathAndPlayVideo called ------------------->>>>>>>>>> ");
                PlaybackState.getInstance().setVideoCurrentPos(getCurrentPosition(), 7);
                setBlackLayer(true, 5);
                SetEncryptDecryptLoaderVisibility(false, 3);
            }
        }
    }

    /**
     * Util.inferContentType returns 0 for DASH, 1 for SmoothStreaming, 2 for HLS and 3 for other.
     * Any other value throws IllegalStateException, so callers must be ready for it.
     */
    private u buildMediaSource(Uri uri) {
        AppLogger.logDebug("SingleVideoPlayer", "buildMediaSource: uri "+uri);
        int type = Util.inferContentType(uri);
        switch (type) {
            case 0:
                AppLogger.logDebug("SingleVideoPlayer", "buildMediaSource: TYPE_DASH");
                return new DashMediaSource.Factory(dataSFNormal).createMediaSource(uri);
            case 1:
                AppLogger.logDebug("SingleVideoPlayer", "buildMediaSource: TYPE_SS");
                return new SsMediaSource.Factory(dataSFNormal).createMediaSource(uri);
            case 2:
                AppLogger.logDebug("SingleVideoPlayer", "buildMediaSource: TYPE_HLS");
                return new HlsMediaSource.Factory(dataSFNormal).createMediaSource(uri);
            case 3:
                AppLogger.logDebug("SingleVideoPlayer", "buildMediaSource: TYPE_OTHER");
                return new y.a_2(dataSFNormal).a(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    // Inner Classes

    // Listener for bandwidth changes. The listener will be notified whenever the
    // ConnectionClass changes

    private class BandwidthStateListener implements BandwidthMonitor.BandwidthChangeListener {

        @Override
        public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
            // Each change overwrites the previous value, so only the latest quality is kept.
            mConnectionClass = bandwidthState;
        }

    }


}
