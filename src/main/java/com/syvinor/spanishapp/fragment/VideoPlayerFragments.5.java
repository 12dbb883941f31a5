package com.syvinor.spanishapp.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import app.tasks.RecommendedCallback;
import lib.core.app.callback.ActivityCallbacks;
import lib.core.app.callback.ViewCallbacks;
import lib.core.app.crypto.EncryptedDataSourceFactory;
import lib.core.app.language.LanguageConfig;
import activeinternet.dialog.DropDownMenuView;
import lib.core.app.network.ConnectionClassManager;
import lib.core.app.network.ConnectionQuality;
import lib.core.app.player.remote.RemotePlayerListener;
import app.log.AppLogger;

import com.syvinor.spanishapp.activity.VideoPlayerActivity;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.chromecast.LocalHTTPServer;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.customview.PlayerController;
import com.syvinor.spanishapp.customview.TimerLimitView;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.model.PlaybackState;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.model.VideoQualityPrefs;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.ThreadUtils;
import com.syvinor.spanishapp.utility.TimerListener;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.y;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class VideoPlayerFragments extends Fragment implements View.OnClickListener,
        View.OnTouchListener, PlayerController.ControllerListener, ViewCallbacks, ActivityCallbacks,
        TimerLimitView.TimerDialogCallback, DropDownMenuView.DropDownListener,
        PlayerController.ControllerVisibilityListener, Player.b_2,
        RemotePlayerListener, AudioManager.OnAudioFocusChangeListener, View.OnLongClickListener,
        TimerListener, RecommendedCallback,
        ResultCallback<RemoteMediaClient.MediaChannelResult>, RemoteMediaClient.e {
    private DataSource.Factory dataSFEncryption;
    private DataSource.Factory dataSFNormal;
    public SimpleExoPlayer exoPlayer;
    private boolean isPlayReadyResetTimer;
    private String isRecommendedLanguage;
    private LocalHTTPServer localFileStreamingServer;
    private CastContext mCastContext;
    public CastSession mCastSession;
    private TextView mChromeCastTxtView;
    private MediaSource mCurrentVideoSource;
    private String mLastPlayingPath;
    private RelativeLayout mQualityPanelLyt;
    /**
     * Holds the view id of the last chosen quality option, not a quality level.
     */
    private int previousQuality;
    private long resumePosition;
    private TimerLimitView setTimerDialogView;
    private TrackGroupArray trackGroups;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private VideoPlayerActivity videoPlayerActivity;
    public boolean isLockEnabled;
    public FrameLayout mRemoveAdsContainer;
    int mSessionWatchCount;
    private DefaultBandwidthMeter BANDWIDTH_METER;
    private boolean isBackHomePressed;
    private PlayerController controller;
    private RelativeLayout mVideoPlayerContainer;
    private ArrayList<String> myPlayList;
    private Handler handler;
    private boolean mHlsMode;
    private boolean isFullHD;
    private BroadcastReceiver mNoisyReceiver;
    private boolean isNextPreviousOrThumbClicked;
    private boolean isTimeLimitDialogShown;
    private boolean isHomeButtonPressed;
    private boolean isVideoBuffering;
    private boolean isQualityPressed;
    private boolean isPlayerScreenAlive;
    private boolean isUserInPlayerState;
    private boolean isBlackViewVisible;
    private boolean isRecommendedVideoList;
    private MediaQueueItem[] mediaQueueItems;
    private boolean videoReadyForAuto;
    private int mHlsPlayingQuality;
    private int rendererIndex;
    private Runnable bufferingRunnable;

    /**
     * Keeps the latest quality reported by ConnectionClassManager in mConnectionClass.
     */
    private class BandwidthStateListener implements ConnectionClassManager.ConnectionClassStateChangeListener {

        @Override
        public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
            VideoPlayerFragments.this.mConnectionClass = bandwidthState;
        }
    }

    // Builds the Cast queue from the playlist; downloaded videos are served through the local HTTP server.
    private void getMediaQueueItems() {
        if (mediaQueueItems != null && mediaQueueItems.length > 0) {
            mediaQueueItems = null;
        }
        // The array always has the playlist's length. Slots whose id fails
        // getVideoPropertyKeyValid are left null.
        mediaQueueItems = new MediaQueueItem[myPlayList.size()];

        for (int index = 0; index < myPlayList.size(); index++) {
            String id = myPlayList.get(index);
            if (VideoDataStore.getInstance().getVideoPropertyKeyValid(id)) {
                String videoName = VideoDataStore.getInstance().getVideoPropertyList(id).getmDisplayName();
                String videoUrl = VideoDataStore.getInstance().getmBaseQualityProUrl() + VideoDataStore.getInstance().getVideoPropertyList(id).getmVideoUrl();

                // The local server URL is used only when the id is listed as downloaded,
                // FileManager reports the file, and the file at getVideoPath exists. In every
                // other case the remote base-quality URL built above is kept.
                if (VideoDataStore.getInstance().getDownloadedVideoList().contains(id) && FileManager.getInstance().IsFileExist(
                        VideoDataStore.getInstance().getVideoPropertyList(id).getmVideoUrl())) {

                    File videoFile = new File(VideoDataStore.getInstance().getVideoPath(getActivity(),
                            id));

                    if (videoFile.exists()) {
                        AppLogger.logDebug("SingleVideoPlayer Cast", ("castVideo Video exist 000 " + videoFile));
                        // The server is created and started once, on the first downloaded item,
                        // then reused for the rest of the queue.
                        if (localFileStreamingServer == null) {
                            AppLogger.logDebug("SingleVideoPlayer Cast", ("castVideo Video exist 111 " + videoFile));
                            localFileStreamingServer = new LocalHTTPServer(getIPAddress());
                            localFileStreamingServer.start();
                        } else {
                            AppLogger.logDebug("SingleVideoPlayer Cast", ("castVideo Video exist 2222 " + videoFile));
                        }
                        // If getUrl throws, videoUrl still holds the remote URL, so the item
                        // streams remotely.
                        try {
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
                movieMetadata.a("com.google.android.gms.cast.metadata.TITLE", videoName);
                movieMetadata.a("com.google.android.gms.cast.metadata.SUBTITLE", "Sunny Kids Nursery Rhymes & Kids Songs");
                MediaInfo.Builder mediaInfoBuilder = new MediaInfo.Builder(videoUrl);
                mediaInfoBuilder.a("video/mp4");
                // 1 = buffered stream
                mediaInfoBuilder.a(1);
                mediaInfoBuilder.a(movieMetadata);

                MediaInfo mediaInfo = mediaInfoBuilder.a();

                MediaQueueItem.Builder mediaQIBuilder = new MediaQueueItem.Builder(mediaInfo);
                mediaQIBuilder.a(true);
                mediaQIBuilder.a(0.0);
                MediaQueueItem queueItem = mediaQIBuilder.a();
                mediaQueueItems[index] = queueItem;
            }
        }
    }

    private int getPlaylistSize() {
        if (myPlayList == null) {
            videoPlayerActivity.finish();
        }
        return myPlayList.size();
    }

    /**
     * If the selector or its mapped track info is null, trackGroups keeps its previous value,
     * which may itself be null.
     */
    private void getTrackGroups() {
        MappingTrackSelector trackSelector = this.trackSelector;
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo;
        if (trackSelector == null) {
            mappedTrackInfo = null;
        } else {
            mappedTrackInfo = trackSelector.c();
        }
        if (this.trackSelector != null && mappedTrackInfo != null) {
            trackGroups = mappedTrackInfo.b(rendererIndex);
        }
    }

    /**
     * Returns an empty string unless both the format and the decoder counters are present. The
     * counters only gate the result and are not printed.
     */
    private String getVideoString() {
        Format format = exoPlayer.E();
        DecoderCounters decoderCounters = exoPlayer.D();
        if (format != null && decoderCounters != null) {
            return "Track: " + format.e + ", " + format.s;
        }
        return "";
    }

    /**
     * Order matters here. The watch time is saved and the temporary file is removed before the
     * screen is marked not alive. The result code is set before finish() so the caller receives
     * it. If an exception occurs, the remaining steps are skipped and the activity stays open.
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
            // Acts only on the cast session this fragment holds, and only when it matches the
            // session the cast context reports.
            if (mCastSession != null && mCastSession.b() && mCastSession == mCastContext.d().b()) {
                mCastContext.d().a(true);
            }
            if (getActivity() != null) {
                if (PreferenceData.getInstance().IsKeyContains(VideoQualityPrefs.VIDEO_QUALITYAutoKey)) {
                    PreferenceData.getInstance().removeKey(VideoQualityPrefs.VIDEO_QUALITYAutoKey);
                }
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
            // The bandwidth meter is created once and reused across calls.
            if (BANDWIDTH_METER == null) {
                BANDWIDTH_METER = new DefaultBandwidthMeter.Builder(videoPlayerActivity).a();
            }
            dataSFEncryption = new EncryptedDataSourceFactory(cipher, secretKeySpec, ivParameterSpec, BANDWIDTH_METER);
            dataSFNormal = new DefaultDataSourceFactory(videoPlayerActivity,
                    Util.a(getActivity(), AppController.getInstance().getPackageName()));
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

    /**
     * No arguments are set here, so parseData returns early unless the caller supplies them.
     */
    public static VideoPlayerFragments newInstance() {
        VideoPlayerFragments newFragment = new VideoPlayerFragments();
        return newFragment;
    }

    /**
     * Each call queues another run of bufferingRunnable after 1000 ms, so two calls queue two
     * runs.
     */
    private void onBufferLooping() {
        handler.postDelayed(bufferingRunnable, 1000L);
    }

    /**
     * The argument is the view id of the tapped quality option, not a quality level. Tapping the
     * option already selected only clears the quality-change flag. In HLS mode, auto and best both
     * use getMaximumTrack(), good uses 3 and normal uses 2. Otherwise best, good and normal pass
     * 4, 3 and 2 to QualityStateChanged.
     */
    private void onQualityClicked(int previousQuality) {
        AppLogger.logDebug("SingleVideoPlayer",
                "onQualityClicked onQualityClicked previousQuality " + this.previousQuality + ", item---> "
                        + previousQuality);
        if (this.previousQuality == previousQuality) {
            PlaybackState.getInstance().setIsStreamingVideoQualityChange(false);
            return;
        }
        // The id and the text colour are updated before the switch, so an id matched by no case is
        // still remembered.
        this.previousQuality = previousQuality;
        AppLogger.logDebug("SingleVideoPlayer", "onQualityClicked resumePosition " + resumePosition);
        AppLogger.logDebug("SingleVideoPlayer",
                "onQualityClicked mIsAutoStreamQuality " + VideoQualityPrefs.mIsAutoStreamQuality + " --- " + this.previousQuality);
        changeQualityTextColor(previousQuality);
        // Outside HLS, this flag makes playVideoWithMedia hand resumePosition to the player once
        // the new source is loaded.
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
                // A stored auto quality is reused. Without one, the network strength is detected
                // again. homeClickClose removes this key on exit, so every new player session
                // detects it afresh.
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
        if (!willHaveContent(trackSelector)) {
            return;
        }
        if (trackGroups == null) {
            getTrackGroups();
        }
        DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelectorParameters.f();
        this.mHlsPlayingQuality = mHlsPlayingQuality;
        parametersBuilder.a(this.rendererIndex);
        parametersBuilder.a(this.rendererIndex, false);
        if (mHlsPlayingQuality != 5 && !isPlayerPlayingAd()) {
            int rendererIndex = this.rendererIndex;
            parametersBuilder.a(rendererIndex, trackGroups,
                    new DefaultTrackSelector.SelectionOverride(rendererIndex, addTracksToMaximum(mHlsPlayingQuality)));
        } else if (!isFullHD && mHlsPlayingQuality == 5) {
            int rendererIndex = this.rendererIndex;
            parametersBuilder.a(rendererIndex, trackGroups,
                    new DefaultTrackSelector.SelectionOverride(rendererIndex, addTracksToMaximum(5)));
        }
        this.trackSelector.a(parametersBuilder);
    }

    /**
     * While the time-limit layout is shown, the container's touch listener is removed so taps
     * reach nothing behind it. Passing false unlocks instead.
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
     * Reads the launch arguments. A recommended list starts from the single videoId, and only when
     * the list is still empty. Otherwise the whole passed playlist is appended. With no arguments
     * it returns early, so the position and duration resets at the end do not run either.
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
     * Restarts playback locally from position 0, but only if nothing is playing. Downloaded videos
     * go through the decrypting factory, with the quality controls hidden. Other videos stream via
     * buildMediaSource. With an empty mLastPlayingPath, the state is reset but nothing is loaded.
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
                    playVideoWithMedia(new y.a_2(dataSFEncryption).a(Uri.parse(mLastPlayingPath)));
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
     * Runs on the UI thread after 500 ms. The player is checked at that moment, not at call time.
     * A resume restarts playback only while the black view is hidden. Otherwise a paused player
     * just shows the play icon.
     */
    private void playMedia(boolean fromResume) {
        AppLogger.logDebug("SingleVideoPlayer", " playMedia called fromResume " + fromResume);
        ThreadUtils.invokeOnUiThread(() -> {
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
     * With no player, the source is not stored and nothing happens. The quality flag is cleared
     * before resumePosition is used, so later loads start without it.
     */
    private void playVideoWithMedia(MediaSource mCurrentVideoSource) {
        SimpleExoPlayer exoPlayer = this.exoPlayer;
        if (exoPlayer != null) {
            this.mCurrentVideoSource = mCurrentVideoSource;
            exoPlayer.a(mCurrentVideoSource);
            if (isQualityPressed()) {
                setQualityPressed(false);
                this.exoPlayer.a(resumePosition);
            }
            setPlayReadyResetTimer(true);
            AppLogger.logDebug("SingleVideoPlayer Cast", "adTimingMode playVideoWithMedia ");
            onPlayerStateUsingPlayModeFlag();
        }
    }

    private void playerStopFunction() {
        SimpleExoPlayer exoPlayer = this.exoPlayer;
        if (exoPlayer != null && !exoPlayer.d() && this.exoPlayer.c() != 1) {
            this.exoPlayer.A();
        }
    }

    /**
     * Clearing the cached groups makes the next onTrackView fetch them again. Clearing the flag
     * lets reSetUserSelectedHlsMode run once more.
     */
    private void reSetTrackGroup() {
        if (mHlsMode && trackGroups != null) {
            videoReadyForAuto = false;
            trackGroups = null;
        }
    }

    /**
     * Applies the stored HLS quality once per reset. videoReadyForAuto is set before the call, and
     * only reSetTrackGroup clears it again. It needs streaming playback, a player, content, no ad
     * playing and the remove-ads container not shown.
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
     * Listens for the audio-becoming-noisy broadcast. Registration is skipped when the fragment
     * has no activity. The receiver is bound to that activity, which must also be used to
     * unregister it.
     */
    private void registerNoisyReceiver() {
        IntentFilter filter = new IntentFilter("android.media.AUDIO_BECOMING_NOISY");
        if (getActivity() != null) {
            getActivity().registerReceiver(mNoisyReceiver, filter);
        }
    }
}
