package com.syvinor.spanishapp.fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import core.kit.app.adapter.VideoThumbAdapter;
import app.tasks.RecommendedCallback;
import core.kit.app.callback.ActivityCallbacks;
import core.kit.app.callback.PlaybackUiCallbacks;
import core.kit.app.cast.session.CastSessionListener;
import activeinternet.dialog.DropDownMenuView;
import core.kit.app.network.ConnectionMonitor;
import core.kit.app.network.ConnectionQuality;
import app.log.AppLogger;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.VideoPlayerActivity;
import com.syvinor.spanishapp.chromecast.LocalHTTPServer;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.customview.PlayerController;
import com.syvinor.spanishapp.customview.TimerLimitView;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.model.PlaybackState;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.TimerListener;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;
import java.util.ArrayList;

public class VideoPlayerFragments
        extends Fragment
        implements View.OnClickListener, View.OnTouchListener, PlayerController.ControllerListener,
        PlaybackUiCallbacks, ActivityCallbacks,
        TimerLimitView.TimerDialogCallback, DropDownMenuView.DialogListener,
        PlayerController.ControllerVisibilityListener, Player.b_2, CastSessionListener,
        AudioManager.OnAudioFocusChangeListener,
        View.OnLongClickListener, TimerListener,
        RecommendedCallback,
        ResultCallback<RemoteMediaClient.MediaChannelResult>,
        RemoteMediaClient.e // CHROME CAST
{

    private boolean isTimeLimitDialogShown;
    private boolean isVideoBuffering;
    private boolean isPlayerScreenAlive;
    private boolean isUserInPlayerState;
    private boolean isQualityPressed;
    private boolean isClicked;
    private boolean isAudioTransient;
    private boolean isPreparedCallInOffline;
    public boolean isLockEnabled;
    private boolean isBackHomePressed;
    private boolean isRecommendedVideoList;
    private boolean isCastDevice;
    private long resumePosition;
    private ArrayList<String> myPlayList;
    public CastSession mCastSession;
    private PlayerController controller;
    public SimpleExoPlayer exoPlayer;
    private TimerLimitView setTimerDialogView;
    private VideoPlayerActivity videoPlayerActivity;
    private RelativeLayout.LayoutParams mMenuToggleBtnParam;
    private int mMenuBtnWidth;
    private int mMenuBtnHeight;
    private RelativeLayout mVideoPlayerContainer;
    private RecyclerView mHorizontalThumbView;

    private BroadcastReceiver mNoisyReceiver;


    private MediaQueueItem[] mediaQueueItems;
    private LocalHTTPServer localFileStreamingServer;

    // for chromecast
    private CastContext mCastContext;
    private CastStateListener mCastStateListener;
    private boolean IsPlayingFullScreen;
    private MediaRouteButton mMediaRouteButton;
    private RemoteMediaClient remoteMediaClient;
    private TextView mVideoTittleThumbTxt;
    private RelativeLayout mFullScreenHeaderLyt, mQualityPanelLyt, mMediaRouteLyt;
    private ImageButton mMenuToggleBtn, mUnlockToggleBtn, mPlayPreviousBtn, mPlayNextBtn;

    /**
     * Static, so the count is shared by every instance of this fragment and outlives a recreated
     * fragment in the same process.
     */
    private static int adTimerCountInSec;

    private class BandwidthStateListener implements ConnectionMonitor.BandwidthChangeListener {
        @Override
        public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
            // Only the latest reported quality is kept.
            mConnectionClass = bandwidthState;
        }
    }

    private void thumbItemClicked(int pos) {
        setNextPreviousOrThumbClicked(true);
        isClicked = true;
        addVideoToPreviousList();
        // Recommended list without an active cast session plays the clicked position directly
        if (isRecommendedVideoList &&
                (mCastSession == null || !mCastSession.b())) {
            // Both branches pass the same first argument 3; only the position differs.
            NextPreviousArrowClicked(3, pos);
        } else {
            // The URL is read before swapListValue so a reorder there cannot change which entry is
            // moved. It then goes to the front and index 0 is played; for [A, B, C] and pos 2, C
            // ends up first. With a duplicate URL, remove drops the first equal entry, which may
            // not be the one at pos.
            String url = myPlayList.get(pos);
            swapListValue(getAdapterSelectedPos());
            myPlayList.remove(url);
            myPlayList.add(0, url);
            NextPreviousArrowClicked(3, 0);
        }
    }

    private void toggleMenuBtnControl() {
        // setLayoutParams is needed for the stored width and height to trigger a relayout.
        mMenuToggleBtnParam = (RelativeLayout.LayoutParams) mMenuToggleBtn.getLayoutParams();
        mMenuToggleBtnParam.width = mMenuBtnWidth;
        mMenuToggleBtnParam.height = mMenuBtnHeight;
        mMenuToggleBtn.setLayoutParams(mMenuToggleBtnParam);
    }

    private void unLock() {
        AppLogger.logDebug("SingleVideoPlayer", " unLock called isUserInPlayerState " + isUserInPlayerState);
        // The timer dialog is hidden and touch handling restored before playback restarts.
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
        // be a VideoThumbAdapter.
        if (isThumbnailViewNotNull(mHorizontalThumbView) && mHorizontalThumbView.getAdapter() != null) {
            VideoThumbAdapter videoThumbAdapter = (VideoThumbAdapter) mHorizontalThumbView.getAdapter();
            videoThumbAdapter.updatePosition(getAdapterSelectedPos());
        }
    }

    /**
     * Proceeds only when the item carries title metadata and the local queue array is non-empty;
     * otherwise nothing changes.
     */
    private void updateCastIndex(MediaQueueItem item) {
        if (remoteMediaClient != null && item != null &&
                item.i() != null && item.i().l() != null &&
                item.i().l().a("com.google.android.gms.cast.metadata.TITLE") != null) {
            if (mediaQueueItems != null && mediaQueueItems.length > 0) {
                AppLogger.logDebug("SingleVideoPlayer", "updateCastIndex getCurrentItemId ----------------------->" + item.i().h());
                setVideoPanelPos();
                PreviousNextArrowController();
            }
        }
    }

    private void updateResumePosition() {
        AppLogger.logDebug("SingleVideoPlayer", "updateResumePosition 000 " + resumePosition + "---- " + PlaybackState.getInstance().getVideoCurrentPos());
        AppLogger.logDebug("SingleVideoPlayer", "updateResumePosition videoposition " + resumePosition + "---- " + exoPlayer.e());
        AppLogger.logDebug("SingleVideoPlayer", "updateResumePosition adposition " + resumePosition + "---- " + exoPlayer.getCurrentPosition());
        // Clamped so a negative player position never becomes the resume point.
        resumePosition = Math.max(0, exoPlayer == null ? 0 : getCurrentPosition());
        AppLogger.logDebug("SingleVideoPlayer", "updateResumePosition " + resumePosition + "---- " + PlaybackState.getInstance().getVideoCurrentPos());
        // getCurrentPosition returns 0 while the duration is unknown, so fall back to the position
        // saved in PlaybackState. With player 0 and stored 42000, resume is 42000.
        if (resumePosition == 0 && PlaybackState.getInstance().getVideoCurrentPos() > 0) {
            resumePosition = PlaybackState.getInstance().getVideoCurrentPos();
        }
        AppLogger.logDebug("SingleVideoPlayer", "updateResumePosition " + resumePosition + "---- " + PlaybackState.getInstance().getVideoCurrentPos());
    }

    private static boolean willHaveContent(DefaultTrackSelector trackSelector) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.c();
        // False when the selector has no mapped track info yet.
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
        // While locked the header stays hidden.
        if (isLockEnabled()) {
            return;
        }

        if (isFullScreen()) {
            // Alpha is reset because FooterHeadHide leaves the header at 0 after fading it.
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

    @Override
    public void OnDialogDownloadBtnClickListener(int type) {
        AppLogger.logDebug("SingleVideoPlayer", " OnDialogDownloadBtnClickListener called  type " + type);
        // With parental control on, the parental dialog opens with listener id 100. Its submit
        // returns 100, which OnSubmitBtnClickListener treats as close. Otherwise the running timer
        // is cancelled before closing.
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

    @Override
    public void OnSubmitBtnClickListener(int which) {
        AppLogger.logDebug("SingleVideoPlayer", "OnSubmitBtnClickListener called ScreenType " + which + ", " + isBackHomePressed + ", " + isPreparedCallInOffline);
        // 111 resumes playback, any other non-zero value closes, and 0 takes the same path as
        // cancelling the home dialog.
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

    @Override
    public void OnThumbItemClickListener(int pos) {
        // Tapping the already selected thumbnail does nothing.
        if (getAdapterSelectedPos() == pos) {
            return;
        }

        if (mHorizontalThumbView == null)
            return;

        thumbItemClicked(pos);
    }

    @Override
    public void OnUnlockThumbItemClickListener(int pos) {
        // Tapping the already selected thumbnail does nothing.
        if (getAdapterSelectedPos() == pos) {
            return;
        }

        thumbItemClicked(pos);
    }

    @Override
    public void OnUpdateTimerEverySec(long second) {
        try {
            // Counts only seconds with real progress: local playback past 1 s while not buffering,
            // or a cast position past 1 s even while buffering. A position of 999 ms gives 999 /
            // 1000 = 0, so that tick is not counted.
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
        // A null or empty list is ignored and the current playlist kept. Otherwise the list is
        // replaced and the selection reset to index 0.
        if (recommendedListValues != null && recommendedListValues.size() > 0) {
            myPlayList.clear();
            myPlayList.addAll(recommendedListValues);
            if (isThumbnailViewNotNull(mHorizontalThumbView) && mHorizontalThumbView.getAdapter() != null) {
                VideoThumbAdapter videoThumbAdapter = (VideoThumbAdapter) mHorizontalThumbView.getAdapter();
                videoThumbAdapter.refreshList(myPlayList);
                setAdapterPosition(0);
                updateAdapterPosition();
            }
        }
    }

    public void SetPowerButtonPressed() {
        if (exoPlayer != null) {
            setHomeButtonPressed(true);
            AppLogger.logDebug("SingleVideoPlayer", "onPlayerStateUsingPlayModeFlag SetPowerButtonPressed setPlayWhenReady false -> isUserInPlayerState " + isUserInPlayerState);
            exoPlayer.a(false);
            // Saved so updateResumePosition can fall back to it if the player later reports 0.
            PlaybackState.getInstance().setVideoCurrentPos(getCurrentPosition(), 11);
            controller.hide();
        }
    }

    @Override
    public int getBufferPercentage() {
        // Reports 0 whenever isPlayerPlayingAd() is true.
        if (!isPlayerPlayingAd()) {
            return exoPlayer.y();
        } else {
            return 0;
        }
    }

    @Override
    public int getCurrentPosition() {
        // A duration of -1 is treated as unknown and reports 0. The long is narrowed to int, so
        // positions past 2^31 - 1 ms (about 24.8 days) would wrap.
        return (IsPlayerAvailable()) && exoPlayer.getDuration() != -1L ? (int) exoPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return (IsPlayerAvailable()) && exoPlayer.getDuration() != -1L ? (int) exoPlayer.getDuration() : 0;
    }

    /**
     * Flags are set before onPlayerStateUsingPlayModeFlag so it sees the user back in the player
     * and the home flag cleared.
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
     * While the timer runs, a confirm dialog of type 110 is shown instead of closing.
     * isBackHomePressed blocks repeat dialogs until a cancel or a submit of 0 clears it.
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
                exoPlayer.a(false);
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

    public void initializeChromeCast() {
        try {
            AppLogger.logDebug("SingleVideoPlayer Cast", "onCastStateChanged initializeChromeCast ");
            // Any running local streaming server is stopped and dropped first.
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

            mCastContext = CastContext.a(videoPlayerActivity);
            AppLogger.logDebug("SingleVideoPlayer Cast", "onCastStateChanged getCastState " + mCastContext.b());
            // These are the Cast SDK CastState values: 4 connected, 2 not connected, 1 no devices.
            // 3 (connecting) and any other value leave availability unchanged.
            switch (mCastContext.b()) {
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
            // Any failure, including getting the CastContext, is treated as no cast device.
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
        return IsPlayerAvailable() && exoPlayer.d();
    }

    @Override
    public boolean isPlaying() {
        if (IsPlayerAvailable()) {
            return exoPlayer.i();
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
                // Resumes only playback that a transient loss paused, and only in the foreground,
                // so a pause the user chose is never undone.
                if (isAudioTransient) {
                    isAudioTransient = false;
                    if (exoPlayer != null && AppConstants.IsAppInForeground) {
                        AppLogger.logDebug("SingleVideoPlayer Cast", " onAudioFocusChange AUDIOFOCUS_GAIN 2");
                        exoPlayer.a(true);
                        if (controller != null) {
                            controller.setPauseIcon();
                        }
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // AUDIOFOCUS_LOSS_TRANSIENT
                AppLogger.logDebug("SingleVideoPlayer Cast", "onAudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT ");
                // AUDIOFOCUS_LOSS_TRANSIENT means the audio will be restarted once the interruption is done.
                if (exoPlayer != null && exoPlayer.i()) {
                    isAudioTransient = true;
                    exoPlayer.a(false); // real pause
                    if (controller != null) {
                        controller.setPlayIcon();
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // We can ignore the audio focus loss and continue playing
                AppLogger.logDebug("SingleVideoPlayer Cast", "onAudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ");
                break;
            // A permanent loss never sets isAudioTransient, so a later gain does not resume. It
            // pauses only when unlocked and the user is not in player state.
            case AudioManager.AUDIOFOCUS_LOSS:
                AppLogger.logDebug("SingleVideoPlayer Cast", " onAudioFocusChange AUDIOFOCUS_LOSS && isUserInPlayerState() " + isUserInPlayerState() + ", isPlayerScreenAlive " + isPlayerScreenAlive());
                if (!isLockEnabled() && exoPlayer != null && exoPlayer.i() && !isUserInPlayerState()) {
                    AppLogger.logDebug("SingleVideoPlayer Cast", " onAudioFocusChange AUDIOFOCUS_LOSS getPlayWhenReady ");
                    exoPlayer.a(false); // real pause
                    if (controller != null) {
                        controller.setPlayIcon();
                    }
                }
                break;
        }
    }
}
