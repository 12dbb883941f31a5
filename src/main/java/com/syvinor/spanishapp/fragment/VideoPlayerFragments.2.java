package com.syvinor.spanishapp.fragment;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;

import app.common.library.network.ConnectionClassManager;
import activeinternet.dialog.DropDownMenuView;
import app.common.library.listener.FragmentCallbacks;
import app.common.library.listener.ActivityCallbacks;
import app.common.library.network.ConnectionQuality;
import app.common.library.network.DeviceBandwidthSampler;
import app.common.library.player.PlayerEvents;

import app.log.AppLogger;
import app.tasks.RecommendedTask;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.VideoPlayerActivity;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.customview.ProgressWheel;
import com.syvinor.spanishapp.customview.SubOutlineTextView;
import com.syvinor.spanishapp.customview.TimerLimitView;
import com.syvinor.spanishapp.customview.PlayerController;
import com.syvinor.spanishapp.model.PlaybackState;
import com.syvinor.spanishapp.utility.TimerListener;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.ViewUtils;
import com.syvinor.spanishapp.utility.ScreenRatioCalculator;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import java.util.ArrayList;

public class VideoPlayerFragments extends Fragment implements View.OnClickListener, View.OnTouchListener,

        PlayerController.ControllerListener, FragmentCallbacks, ActivityCallbacks,
        TimerLimitView.TimerDialogCallback, DropDownMenuView.Listener, PlayerController.ControllerVisibilityListener,
        Player.EventListener, PlayerEvents.Listener, AudioManager.OnAudioFocusChangeListener, View.OnLongClickListener,
        TimerListener, RecommendedTask.RecommendedCallback,
        com.google.android.gms.common.api.l<com.google.android.gms.cast.framework.media.d.c_2>,
        com.google.android.gms.cast.framework.media.d.e {

    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private BandwidthStateListener mListener;
    private int mVideoFrameWidth;
    private VideoPlayerActivity videoPlayerActivity;
    private FrameLayout mAnchorLyt;
    private RelativeLayout.LayoutParams mAnchorLytParam;
    public TextView mVideoTittleTxt;
    private TextView mVideoTittleThumbTxt, mChromeCastTxtView;
    private PlayerController controller;
    // the view for mediaroutebutton
    private MediaRouteButton mMediaRouteButton;
    // Chromecast global variable
    public com.google.android.gms.cast.framework.d mCastSession;
    private RelativeLayout mTotalPlayerLyt, mVideoPlayerContainer, mVideoPlayerBlackLyr,
            mMediaRouteLyt, mFullScreenHeaderLyt, mFullScreenThumbLyt, mFSHeaderLyt;
    public FrameLayout mRemoveAdsContainer ;
    private View mVPHeaderBKView;
    private ImageButton mHomeImgBtn, mMenuToggleBtn, mUnlockToggleBtn,
            mUnlockToggleBtnTemp, mLockToggleBtn, mPlayPreviousBtn, mPlayNextBtn;
    private MediaSource mCurrentVideoSource;

    public boolean isLockEnabled;
    private boolean isMediaSuccess;

    private boolean IsFullScreenThumbToggle;
    public SimpleExoPlayer exoPlayer;
    private SubOutlineTextView mLockMsgTxtView;

    private RelativeLayout mQualityPanelLyt;
    private LinearLayout mQualityPanelTextLyt;
    private Drawable mQualityPanelImg;
    private DeviceBandwidthSampler mDeviceBandwidthSampler;
    private ConnectionClassManager mConnectionClassManager;
    private com.syvinor.spanishapp.utility.ScreenRatioCalculator CalculateRatio;
    private Drawable mDrawableArrow;
    private int mArrowWidth, mArrowHeight;
    private int mThumbPanelHeight, mFlScnHeaderHeight, mMenuBtnHeight,
            mMenuBtnWidth, mVpHeight, mVpWidth;
    private ProgressWheel mEncryptDecryptLoader;
    private ImageView mVideoPanelLyt;

    private long resumePosition;
    private boolean viewCreated;
    private boolean castSeeked;

    private boolean isHomeButtonPressed;
    private boolean isQualityPressed;
    private boolean isPlayerScreenAlive;

    private boolean isClicked;
    private PlayerView mSimpleExoPlayerView;
    private boolean isUserInPlayerState;
    private View view;
    private ArrayList<String> mPreviousPlayList;

    /**
     * videoPlayerActivity and CalculateRatio must be set before this runs. mVpWidth falls back to
     * 0 when the panel drawable is absent.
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

        // Arrow size is the drawable's intrinsic size scaled by CalculateRatio for this screen.
        mArrowWidth = CalculateRatio.getRatio(mDrawableArrow.getIntrinsicWidth());
        mArrowHeight = CalculateRatio.getRatio(mDrawableArrow.getIntrinsicHeight());
    }

    private void InitializeExoPlayer(int place) {
        AppLogger.logDebug("SingleVideoPlayer","InitializeExoPlayer place "+place+", "+resumePosition+" -------- isUserInPlayerState "+isUserInPlayerState);
        try {
            // Only one player exists at a time. A second call reuses it: it sets the play icon and
            // resumes instead of rebuilding.
            if (exoPlayer == null) {
                AppLogger.logDebug("SingleVideoPlayer","InitializeExoPlayer2 "+resumePosition+" -------- isUserInPlayerState "+isUserInPlayerState);
                // a factory to create an AdaptiveVideoTrackSelection
                AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
                // create an ExoPlayer
                trackSelector = new DefaultTrackSelector(videoPlayerActivity, trackSelectionFactory);
                // A recreated player starts with the parameters kept in this field, not with the
                // selector defaults.
                trackSelector.setParameters(trackSelectorParameters);

                SimpleExoPlayer.Builder mExoPlayerBuilder = new SimpleExoPlayer.Builder(videoPlayerActivity);
                mExoPlayerBuilder.setTrackSelector(trackSelector);
                exoPlayer = mExoPlayerBuilder.build();
                // The fragment receives the player's state changes, which drive the ready and end
                // handling below.
                exoPlayer.addListener(this);
                mSimpleExoPlayerView.setPlayer(exoPlayer);
                // Checks if ChromeCast is connected or not
                if (mCastSession == null || !mCastSession.b()) {
                    // Checks if media source available or not
                    if (mCurrentVideoSource != null) {
                        AppLogger.logDebug("SingleVideoPlayer","InitializeExoPlayer4 "+resumePosition+" -------- isUserInPlayerState "+isUserInPlayerState);
                        exoPlayer.prepare(mCurrentVideoSource);
                        // Clamped so the seek never receives a negative position.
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
        // The cast requires id_anchor_controller to sit directly inside a RelativeLayout; any
        // other parent throws ClassCastException.
        mAnchorLytParam = (RelativeLayout.LayoutParams) mAnchorLyt.getLayoutParams();

        mQualityPanelLyt = view.findViewById(R.id.id_quality_panel);
        mQualityPanelTextLyt = view.findViewById(R.id.id_quality_panel_text);

        // One label is created per id in quality_txt_ids. quality_txt_array must have at least as
        // many entries, because labels are read by the same index.
        TypedArray textViewIds = getResources().obtainTypedArray(R.array.quality_txt_ids);
        String qualityArray[] = getResources().getStringArray(R.array.quality_txt_array);
        for (int i = 0; i < textViewIds.length(); i++) {

            CustomTextView mCustomTxtView = new CustomTextView(getActivity());
            // Each label gets its resource id, so the shared click handler can tell which quality
            // was chosen.
            mCustomTxtView.setId(textViewIds.getResourceId(i, 0));
            mCustomTxtView.setOnClickListener(this);
            mCustomTxtView.setMaxLines(1);
            mCustomTxtView.setTextColor(ContextCompat.getColor(videoPlayerActivity, R.color.Black_view_color));
            mCustomTxtView.setText(qualityArray[i]);
            mCustomTxtView.setGravity(Gravity.CENTER_HORIZONTAL);
            // Text is 7.5% of the panel image height; a 400px image gives 30px text.
            mCustomTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (mQualityPanelImg.getIntrinsicHeight() * .075f));
            LinearLayout.LayoutParams mParamd = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Equal weights give every quality label the same share of the panel.
            mParamd.weight = 1;
            mParamd.gravity = Gravity.CENTER_HORIZONTAL;
            mQualityPanelTextLyt.addView(mCustomTxtView, mParamd);
        }

        TextView mTxt = view.findViewById(R.id.id_quality_auto);
        mTxt.setTextColor(Color.RED);
        mSimpleExoPlayerView = view.findViewById(R.id.videoSurface);


        // ChromeCast Text 
        mChromeCastTxtView = view.findViewById(R.id.id_chrome_cast_msg_txt);
        // Text is 3% of the frame width, so 1280px gives 38.4px. mVideoFrameWidth must already be
        // measured, or the text size is 0.
        mChromeCastTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mVideoFrameWidth * 0.03f));
        // Play Previous Button
        mPlayPreviousBtn = view.findViewById(R.id.id_vp_left_arrow);
        view.findViewById(R.id.id_vp_left_arrow).setOnClickListener(this);
        // Play Next Button
        mPlayNextBtn = view.findViewById(R.id.id_vp_right_arrow);
        view.findViewById(R.id.id_vp_right_arrow).setOnClickListener(this);

        mEncryptDecryptLoader = view.findViewById(R.id.id_animated_indicator);
        mEncryptDecryptLoader.setProgressColor(Color.WHITE);

        // Large screens get a 3px shadow radius and offset, other screens 2px. DeviceScreenSize
        // must be non-null here.
        if (ScreenMetrics.DeviceScreenSize.equals("large")) {
            mVideoTittleThumbTxt.setShadowLayer(3.0f, 3.0f, 3.0f, ContextCompat.getColor(videoPlayerActivity, R.color.shadow_black));
            mVideoTittleTxt.setShadowLayer(3.0f, 3.0f, 3.0f, ContextCompat.getColor(videoPlayerActivity, R.color.shadow_black));
        } else {
            mVideoTittleThumbTxt.setShadowLayer(2.0f, 2.0f, 2.0f, ContextCompat.getColor(videoPlayerActivity, R.color.shadow_black));
            mVideoTittleTxt.setShadowLayer(2.0f, 2.0f, 2.0f, ContextCompat.getColor(videoPlayerActivity, R.color.shadow_black));
        }

        // Any exception from this call is logged and swallowed, so view setup still completes.
        try {
            com.google.android.gms.cast.framework.b_2.a(videoPlayerActivity, mMediaRouteButton);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean IsPlayerAvailable() {
        return !(exoPlayer == null);
    }

    private void MeasureMenuButton() {
        Drawable drawableBackButton = ContextCompat.getDrawable(videoPlayerActivity, R.drawable.game_selector_backbutton);
        // The button height is 75% of the header, so an 80px header gives 60px.
        mMenuBtnHeight = (int) (mFlScnHeaderHeight * .75f);
        // The width keeps the drawable's aspect ratio. A 40-high, 30-wide drawable at height 60
        // gives 45. With no drawable the float result is NaN, which casts to 0.
        mMenuBtnWidth = (int) (((float) mMenuBtnHeight / (drawableBackButton != null ? drawableBackButton.getIntrinsicHeight() : 0)) * (drawableBackButton != null ? drawableBackButton.getIntrinsicWidth() : 0));

    }

    private void MenButtonActualState() {
        if ((videoPlayerActivity != null) && (!IsFullScreenThumbToggle)) {
            // The panel moves up by its height plus 30px, so 120 becomes -150. This happens only
            // while the thumb toggle is off.
            mFullScreenThumbLyt.setTranslationY(-(mThumbPanelHeight + 30));
            mMenuToggleBtn.setBackground(ResourcesCompat.getDrawable(videoPlayerActivity.getResources(), R.drawable.selector_vp_fullscreen_menu_btn, null));
        }
    }

    /**
     * Order matters here. Loader, time record, adapter position and list refresh happen first; the
     * old playback is torn down after that, and the new path is resolved last.
     */
    private void NextPreviousArrowClicked(int job, int place) {
        if(isMediaSuccess)
                isMediaSuccess = false;
        resetHlsMode();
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
            // Clearing the source before stopping makes a later InitializeExoPlayer take the
            // CheckPathAndPlayVideo branch instead of re-preparing the previous video.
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
                // Resetting to 0 keeps the bar from showing the previous video's position while
                // the next one loads.
                controller.mProgress.setProgress(0);
            }
            // Check for home button to disable
            if (isHomeButtonPressed()) {
                setHomeButtonPressed(false);
            }
            // The player state must be true before CheckPathAndPlayVideo runs, so the new item is
            // treated as user-started.
            setUserInPlayerState(true);
            CheckPathAndPlayVideo();

    }

    private void OnExoPlayerEndState() {
        // Stored position and duration are zeroed before the automatic advance, so the next video
        // does not resume at the finished one's end.
        PlaybackState.getInstance().setVideoCurrentPos(0, 9);
        PlaybackState.getInstance().setPlayingVideoDuration(0L);
        setNextPreviousOrThumbClicked(true);
        // Checks for auto clicking.
        isClicked = true;
        // Automatically it clicks next button.
        NextPreviousArrowClicked(1, 20181);
    }

    /**
     * The first ready state sets viewCreated, which InitializeExoPlayer needs before it resolves a
     * path on its own.
     */
    private void OnExoPlayerReadyState(boolean plWhenReady) {
            AppLogger.logDebug("SingleVideoPlayer", "subu OnExoPlayerReadyState... playWhenReady "+plWhenReady +", "+resumePosition);
        if (!viewCreated) {
            viewCreated = true;
        }
        // The loader is hidden only when playback will actually start. A ready but paused player
        // keeps the spinner.
        if (plWhenReady) {
            SetEncryptDecryptLoaderVisibility(false, 5);
        }
        // Duration and position are recorded only for the main content, never while an ad is
        // playing.
        if (!isPlayerPlayingAd()) {
            videoStartTime();
            controller.setAlpha(false);
            PlaybackState.getInstance().setPlayingVideoDuration(getDuration());
            PlaybackState.getInstance().setVideoCurrentPos(getCurrentPosition(), 8);
        }
    }

    private void OnPauseButtonPressed() {

        try {
            // These calls run only with a non-null session whose b() is true; otherwise they do
            // nothing. Exceptions are logged and swallowed.
            if (mCastSession != null && mCastSession.b()) {
                mCastSession.g().r();
                AppLogger.logDebug("SingleVideoPlayer Cast","getApproximateStreamPosition "+mCastSession.g().a());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void OnPlayButtonPressed() {
        try {
            // Same guard as the pause path: this does nothing without a session whose b() is true.
            if (mCastSession != null && mCastSession.b()) {
                mCastSession.g().s();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void OnSeekBarTrackStop(SeekBar seekBar) {
            AppLogger.logDebug("SingleVideoPlayer", " seekBarStopTracking getProgress " + seekBar.getProgress());
            if (mCastSession != null && mCastSession.b()) {
                AppLogger.logDebug("SingleVideoPlayer", " seekBarStopTracking getProgress " + seekBar.getProgress());
                AppLogger.logDebug("SingleVideoPlayer", " seekBarStopTracking getStreamDuration " + mCastSession.g().j());
                AppLogger.logDebug("SingleVideoPlayer", " seekBarStopTracking " + (seekBar.getProgress() * mCastSession.g().j()) / 1000);
                // The division by 1000 treats the seek bar progress as thousandths of j(). For
                // example, progress 500 with j() of 120000 gives 60000.
                long curPos = (seekBar.getProgress() * mCastSession.g().j()) / 1000;
                AppLogger.logDebug("SingleVideoPlayer", " seekBarStopTracking mCastSession.getRemoteMediaClient().getStreamDuration() " + mCastSession.g().j());
                AppLogger.logDebug("SingleVideoPlayer", " seekBarStopTracking curPos " + curPos);
                AppLogger.logDebug("SingleVideoPlayer", " seekBarStopTracking isPlayerScreenAlive() " + isPlayerScreenAlive());
                // When 1000 or less would remain after the seek, the next item plays instead of
                // seeking. This happens only if the app is in the foreground and the player screen
                // is alive; otherwise nothing happens at all.
                if ((mCastSession.g().j() - curPos) <= 1000)
                {
                    if(AppConstants.IsAppInForeground && isPlayerScreenAlive()) {
                            AppLogger.logDebug("SingleVideoPlayer", " seekBarStopTrackingcurPos calleedd " + curPos);
                            isClicked = true;
                            NextPreviousArrowClicked(2, 20181);
                    }
                }
                else
                {
                    RemoteMediaPlayerUpdateStreamPosition(curPos, mCastSession.g().j());
                    // castSeeked is set and the loader shown before a(curPos) is issued, so both
                    // are already in place when the seek's own callbacks arrive.
                    castSeeked = true;
                    SetEncryptDecryptLoaderVisibility(true, 10);
                    mCastSession.g().a(curPos);
                }
        }
    }

    private void PreviousNextArrowController() {
        // Arrows are updated only when the screen is neither locked nor full screen.
        if (!(isLockEnabled()) && !(isFullScreen())) {
            // Previous is hidden for a single-item list, and for the first item of a longer list
            // when the history is empty. It is shown in every other case, including a size below
            // 1.
            if (getPlaylistSize() == 1) {
                mPlayPreviousBtn.setVisibility(View.GONE);
            } else if ((getPlaylistSize() > 1)) {
                if (getAdapterSelectedPos() == 0) {
                    // mPreviousPlayList must be non-null whenever a multi-item list is at position
                    // 0.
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
     * Only the latest reported quality is kept; each change overwrites mConnectionClass.
     */
    private class BandwidthStateListener implements ConnectionClassManager.StateChangeListener {
        @Override
        public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
            mConnectionClass = bandwidthState;
        }
    }

}
