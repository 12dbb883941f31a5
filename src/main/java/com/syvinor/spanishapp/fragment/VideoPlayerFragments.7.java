package com.syvinor.spanishapp.fragment;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.AppLogger;
import app.core.kit.adapter.ManageVideosAdapter;
import app.tasks.RecommendedCallback;
import activeinternet.dialog.DropDownMenuView;
import app.core.kit.listener.ActivityCallbacks;
import app.core.kit.listener.ViewEventListener;
import app.core.kit.network.BandwidthMonitor;
import app.core.kit.network.ConnectionQuality;
import app.core.kit.playback.events.PlaybackEventListener;

import com.syvinor.spanishapp.activity.VideoPlayerActivity;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.customview.PlayerController;
import com.syvinor.spanishapp.customview.TimerLimitView;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.model.PlaybackState;
import com.syvinor.spanishapp.model.StreamingVideoQuality;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.LinearSmoothScrollManager;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.TimerListener;
import com.google.android.exoplayer2.Player;
import java.util.ArrayList;

public class VideoPlayerFragments extends Fragment implements View.OnClickListener, View.OnTouchListener, PlayerController.ControllerListener, ViewEventListener,
        ActivityCallbacks, TimerLimitView.TimerDialogCallback, DropDownMenuView.DropDownCallback, PlayerController.ControllerVisibilityListener, Player.b_2, PlaybackEventListener, AudioManager.OnAudioFocusChangeListener,
        View.OnLongClickListener, TimerListener, RecommendedCallback,
        com.google.android.gms.common.api.l<com.google.android.gms.cast.framework.media.d.c_2>,
        com.google.android.gms.cast.framework.media.d.e {
    public boolean isLockEnabled;
    public TextView mVideoTittleTxt;
    public FrameLayout mRemoveAdsContainer;
    private ImageButton mHomeImgBtn;
    private VideoPlayerActivity videoPlayerActivity;
    private View view;
    private TextView mChromeCastTxtView;
    private RecyclerView.r onScrollListener;
    private RecyclerView mHorizontalThumbView;
    private int mMenuBtnWidth, mMenuBtnHeight, mThumbPanelHeight, mThumbPanelTopMargin, mAnchorHeight, mFlScnHeaderHeight, mHeaderHeight;
    private View mVPHeaderBKView;
    private ImageView mVideoPanelLyt;
    private boolean isPlayReadyResetTimer, isScaleAnimation;
    private TextView mVideoTittleThumbTxt;
    private Drawable mQualityPanelImg;
    private ImageButton mUnlockToggleBtn, mUnlockToggleBtnTemp;
    private int mVideoFrameHeight, mVideoFrameWidth, mVPlayerTopMargin;
    private int mVPlayerHeight, mVPlayerWidth;
    private RelativeLayout.LayoutParams mVideoPlayerLytParam, mVideoBackBlackLyrParam, mTotalPlayerLytParams;
    private RelativeLayout.LayoutParams mQualityPanelLytParams, mQualityPanelTextParams;
    private RelativeLayout mVideoPlayerContainer;
    private String mLastPlayingPath;
    private PlayerController controller;
    private ArrayList<String> myPlayList;
    private int playingVideoMode;
    private boolean isTimeLimitDialogShown, isPlayerScreenAlive, isHomeButtonPressed, isVideoBuffering, isRecommendedVideoList;
    private boolean isNextPreviousOrThumbClicked, isQualityPressed, isUserInPlayerState;

    /**
     * Keeps the latest measured connection quality
     */
    private class BandwidthChangeListener implements BandwidthMonitor.StateChangeListener {
        @Override
        public void onBandwidthStateChange(ConnectionQuality connectionQuality) {
            VideoPlayerFragments.this.mConnectionClass = connectionQuality;
        }
    }

    /**
     * Slides the given header view from an offset start back to its current position
     *
     * @param headerLytTabLogo view to animate
     * @param setLeftToRight   flag to control the direction of the slide
     */
    private void setHeaderAnimation(View headerLytTabLogo, boolean setLeftToRight) {
        // Posted so getX and getY are read after the view has been laid out; before layout both
        // would still report 0 and there would be nothing to slide from.
        headerLytTabLogo.post(() -> {
            float animPosX = headerLytTabLogo.getX();
            float animPosY = headerLytTabLogo.getY();
            if (ScreenMetrics.DeviceScreenSize.equals("large") && setLeftToRight) {
                // Starts off-screen at the mirror of the current position, scaled by 1.15, then
                // animates back. Example: x 200 becomes -230, then slides to 200; y 100 (next
                // line) becomes -135. A view already at 0 gets a start equal to its end and does
                // not visibly move.
                headerLytTabLogo.setX(-(headerLytTabLogo.getX() * 1.15f));
                headerLytTabLogo.setY(-(headerLytTabLogo.getY() * 1.35f));
                headerLytTabLogo.animate().x(animPosX).setDuration(300).start();
                headerLytTabLogo.animate().y(animPosY).setDuration(300).start();
            } else if (ScreenMetrics.DeviceScreenSize.equals("large")) {
                // Starts 5% further right and slides left into place. Example: x 200 becomes 210.
                // The vertical start is still mirrored above, as in the other large-screen branch.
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
        LayoutParamsHelper.INSTANCE.setRelativeParams(mVPHeaderBKView, 0, mHeaderHeight);
        RelativeLayout rl = view.findViewById(com.syvinor.spanishapp.R.id.header_top_lyt);
        LayoutParamsHelper.INSTANCE.setRelativeParams(rl, 0, mHeaderHeight);
        // Top margin is 20% of the button height; for a 100 px button that is 20 px.
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mHomeImgBtn, mMenuBtnWidth, mMenuBtnHeight, (int) (mMenuBtnHeight * 0.2f));
        ImageButton lock = view.findViewById(com.syvinor.spanishapp.R.id.id_vp_lock_btn);
        if (ScreenMetrics.DeviceScreenSize.equals("large")) {
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(lock, mMenuBtnWidth, mMenuBtnHeight, 0, 0, (int) (mMenuBtnHeight * 0.18f));
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mUnlockToggleBtnTemp, mMenuBtnWidth, mMenuBtnHeight);
            // A rule value of 0 clears the BELOW anchor; together with removing ALIGN_PARENT_END
            // this lets START_OF place the lock beside the fullscreen lock button.
            LayoutParamsHelper.INSTANCE.addRule(lock, RelativeLayout.BELOW, 0);
            LayoutParamsHelper.INSTANCE.removeRule(lock, RelativeLayout.ALIGN_PARENT_END);
            LayoutParamsHelper.INSTANCE.addRule(lock, RelativeLayout.START_OF, com.syvinor.spanishapp.R.id.id_fullscreen_lock_btn1);
        } else {
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mUnlockToggleBtnTemp, mMenuBtnWidth, mMenuBtnHeight, 0, 0, (int) (mMenuBtnHeight * 0.18f), 0);
            // On phones the lock is pushed down by 20% of the menu header height instead of being
            // placed beside the fullscreen lock button.
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(lock, mMenuBtnWidth, mMenuBtnHeight, 0, (int) (AppConstants.mMenuHeaderHeight * .2), (int) (mMenuBtnHeight * 0.18f), 0);
        }
        setTabChuChuLogoParams();
        // Title size is 26% of the menu header height, in pixels; a 100 px header gives 26 px
        // text.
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
            // Removes any drawable first so the transparent colour is the only background left on
            // phones.
            mVPHeaderBKView.setBackground(null);
            mVPHeaderBKView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            AppLogger.logInfo("setTabChuChuLogoParams", ":: " + mHeaderHeight);
            Drawable logoIcon = ContextCompat.getDrawable(videoPlayerActivity, com.syvinor.spanishapp.R.drawable.img_logo_old);

            int imgHeight = (int) (mHeaderHeight * 0.95f);
            // Keeps the logo's aspect ratio at 95% of the header height; the float cast stops
            // integer division from rounding the ratio to 0. Example: header 100 gives height 95,
            // and a 50x200 drawable gives width 380.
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
        mHorizontalThumbView = view.findViewById(com.syvinor.spanishapp.R.id.horizontal_2);
        mHorizontalThumbView.setVisibility(View.GONE);
        // Header, thumbnail strip and video panel all start hidden until shown elsewhere.
        mVPHeaderBKView.setVisibility(View.GONE);
        mVideoPanelLyt.setVisibility(View.GONE);
        ManageVideosAdapter thumbAdapter = new ManageVideosAdapter(myPlayList, 3, getAdapterSelectedPos(), mThumbPanelHeight, videoPlayerActivity, this);
        mHorizontalThumbView.setAdapter(thumbAdapter);
        mHorizontalThumbView.a(onScrollListener);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mHorizontalThumbView, 0, mThumbPanelHeight, 0, mThumbPanelTopMargin);
        mHorizontalThumbView.setLayoutManager(new LinearSmoothScrollManager(videoPlayerActivity, LinearLayoutManager.HORIZONTAL, false));
        mHorizontalThumbView.setHasFixedSize(true);
    }

    /**
     * Refreshes the title, the selected position and the thumbnail list,
     * then scrolls to the selected thumbnail
     * */
    private void setVideoPanelPos() {
        // Any failure while refreshing the panel is logged and swallowed so it does not stop
        // playback.
        try {
            setVideoTitleTxt();
            updateAdapterPosition();
            // A recommended list keeps its own contents; only the normal playlist is pushed back
            // into an existing adapter.
            if (!isRecommendedVideoList && isThumbnailViewNotNull(mHorizontalThumbView) && mHorizontalThumbView.getAdapter() != null) {
                ((ManageVideosAdapter) mHorizontalThumbView.getAdapter()).refreshList(myPlayList);
            }
            // Scrolls after the list refresh so the selected position exists in the adapter.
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
        reSetTrackGroup();
        String videoId = getCurrentVideoId();
        // Url has the form base + id + "/" + id + ".m3u8"; for id "abc" that is base +
        // "abc/abc.m3u8".
        mLastPlayingPath = VideoDataStore.getInstance().getmBaseHlsUrl() + videoId + "/" + videoId + ".m3u8";
        AppLogger.logInfo("Hlsurl", "mLastPlayingPath>>> " + mLastPlayingPath);
        resetHlsMode();
        playVideoWithMedia(buildMediaSource(Uri.parse(mLastPlayingPath)));
    }

    /***
     * Builds the stream url from the base url of the current quality (StreamingVideoQuality)
     * and the current video, then plays it
     */
    @Keep
    private void setLiveStreamPlayer(int msgType) {
        try {
            AppLogger.logDebug("SingleVideoPlayer", "setLiveStreamPlayer place " + msgType);
            // Marked as a quality change for the duration of the play call below and cleared once
            // it returns.
            PlaybackState.getInstance().setIsStreamingVideoQualityChange(true);
            String url;
            // Default, so a quality value outside 1 to 4 plays from the same edge url as case 1.
            url = VideoDataStore.getInstance().getmBaseEdgeQualityUrl();
            playingVideoMode = StreamingVideoQuality.VIDEO_QUALITY_CURRENT;
            switch (StreamingVideoQuality.VIDEO_QUALITY_CURRENT) {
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
            AppLogger.logDebug("SingleVideoPlayer", "StreamingVideoQuality.VIDEO_QUALITY_CURRENT " + StreamingVideoQuality.VIDEO_QUALITY_CURRENT + ", " + url);
            // Uses the stored relative url when the video has a valid property entry; otherwise
            // falls back to the video id plus ".mp4".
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
        // Cancels a running scale animation so it does not keep drawing over the full-screen
        // params set below.
        if (isScaleAnimation) {
            mVideoPlayerContainer.clearAnimation();
            mVideoPlayerContainer.animate().cancel();
        }
        mVideoPlayerLytParam.setMargins(0, 0, 0, 0);
        mVideoPlayerLytParam.width = mVideoFrameWidth;
        mVideoPlayerLytParam.height = mVideoFrameHeight;
        mVideoPlayerLytParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoPlayerContainer.setLayoutParams(mVideoPlayerLytParam);
        // Cast text scales with the player width: 3% of 1920 px gives 57.6 px.
        mChromeCastTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mVideoFrameWidth * (.03f));
        // The unlock button is shown only while the lock is on and the remove-ads container is not
        // covering the player.
        if (isLockEnabled() && mRemoveAdsContainer.getVisibility() != View.VISIBLE)
            mUnlockToggleBtn.setVisibility(View.VISIBLE);
        setUserInPlayerState(true);
        onPlayerStateUsingPlayModeFlag();
    }

    /**
     * set the player's thumbnail mode and update the UI with right scale and values
     * */
    private void setPlayerThumbScreenParams(Animation mAnimation) {
        // Clears fill-after so the finished animation's transform does not stay on top of the new
        // thumbnail-size layout params.
        mAnimation.setFillAfter(false);
        mVideoPlayerContainer.clearAnimation();
        mVideoPlayerContainer.animate().cancel();
        mVideoPlayerLytParam.width = mVPlayerWidth;
        mVideoPlayerLytParam.height = mVPlayerHeight;
        // A rule value of 0 removes CENTER_IN_PARENT; without this the top margin below would be
        // ignored and the player would stay centred.
        mVideoPlayerLytParam.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        mVideoPlayerLytParam.topMargin = mVPlayerTopMargin;
        mVideoPlayerContainer.setLayoutParams(mVideoPlayerLytParam);
        mChromeCastTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mVPlayerWidth * (.03f));
    }

    private void setThumbScreenParams() {
        // Panel is 80% of the image's intrinsic height, with the width kept to the same aspect
        // ratio.
        mQualityPanelLytParams.height = (int) (mQualityPanelImg.getIntrinsicHeight() * 0.80f);
        mQualityPanelLytParams.width = (int) ((mQualityPanelLytParams.height / (float) mQualityPanelImg.getIntrinsicHeight()) * mQualityPanelImg.getIntrinsicWidth());
        // Puts the bottom of the quality panel at the player's bottom minus the anchor height.
        // Example: top margin 100, player height 400, anchor 60, panel height 40 gives 100 + 340 -
        // 40 = 400.
        mQualityPanelLytParams.topMargin = mVPlayerTopMargin + (mVPlayerHeight - mAnchorHeight) - mQualityPanelLytParams.height;
        // Text box sits inside the panel; an 80x40 panel gives text 50x33 with a top margin of 7.
        mQualityPanelTextParams.width = (int) (((mQualityPanelLytParams.width) / 1.6f));
        mQualityPanelTextParams.height = (int) ((mQualityPanelLytParams.height) / 1.2f);
        mQualityPanelTextParams.topMargin = (int) ((mQualityPanelLytParams.height) / 5.3f);
        mVideoBackBlackLyrParam.width = mVPlayerWidth;
        mVideoBackBlackLyrParam.height = mVPlayerHeight;
        // Clears centring on the black back layer and the outer player layout too, so all three
        // follow the same top margin as the player.
        mVideoBackBlackLyrParam.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        mVideoBackBlackLyrParam.topMargin = mVPlayerTopMargin;
        mTotalPlayerLytParams.height = mVPlayerHeight;
        mTotalPlayerLytParams.width = mVPlayerWidth;
        mTotalPlayerLytParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        mTotalPlayerLytParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mTotalPlayerLytParams.topMargin = mVPlayerTopMargin;
        mVideoTittleThumbTxt.setVisibility(View.VISIBLE);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mVideoTittleThumbTxt, (int) (mVPlayerWidth * .94f), (int) (mFlScnHeaderHeight * 0.80f), 0, mVPlayerTopMargin);
        // Left margin of the thumbnail title. On large screens it centres the player's offset and
        // adds 3% of the player width; elsewhere it divides the spare width by 1.9. Example:
        // screen 1920, player 1200: large gives 360 + 36 = 396, others give 720 / 1.9 = 378.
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
}
