package com.syvinor.spanishapp.fragment;

import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import app.log.AppLogger;
import app.tasks.RecommendedCallback;
import base.core.common.handler.ActionHandler;
import base.core.common.listener.ActivityCallbacks;
import base.core.common.listener.PlaybackListener;
import base.core.common.network.BandwidthManager;
import base.core.common.network.ConnectionQuality;
import base.core.common.remote.data.ResponseListener;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.VideoPlayerActivity;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.customview.PlayerController;
import com.syvinor.spanishapp.customview.ProgressWheel;
import com.syvinor.spanishapp.customview.SubOutlineTextView;
import com.syvinor.spanishapp.customview.TimerLimitView;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.TimerListener;
import com.google.android.exoplayer2.Player;
import java.util.ArrayList;

public class VideoPlayerFragments extends Fragment implements View.OnClickListener, View.OnTouchListener,
        PlayerController.ControllerListener, PlaybackListener, ActivityCallbacks,
        TimerLimitView.TimerDialogCallback, ActionHandler.Callback, PlayerController.ControllerVisibilityListener,
        Player.b_2, ResponseListener, AudioManager.OnAudioFocusChangeListener,
        View.OnLongClickListener, TimerListener, RecommendedCallback,
        com.google.android.gms.common.api.l<com.google.android.gms.cast.framework.media.d.c_2>,
        com.google.android.gms.cast.framework.media.d.e {

    public com.google.android.gms.cast.framework.d mCastSession;
    public com.google.android.exoplayer2.s0 exoPlayer;
    private PlayerController controller;
    private FrameLayout mAnchorLyt;
    private ProgressWheel mEncryptDecryptLoader;
    private boolean mHlsMode, mHlsSrcError;
    private int mFlScnHeaderHeight, mThumbPanelHeight, mTopMargin;
    private View mVPHeaderBKView;
    private ImageButton mPlayNextBtn, mPlayPreviousBtn;
    private int mVpWidth;
    private int mVPlayerWidth;
    private ImageView mVideoPanelLyt;
    private RelativeLayout mQualityPanelLyt;
    private RecyclerView mHorizontalThumbView;
    private RelativeLayout mFSHeaderLyt;
    private RelativeLayout mFullScreenHeaderLyt;
    private boolean isBackHomePressed;
    private RelativeLayout.LayoutParams mAnchorLytParam;
    private View view;
    private int mThumbPanelTopMargin, mArrowWidth, mArrowHeight;
    private RelativeLayout mFullScreenThumbLyt, mVideoPlayerBlackLyr;
    private int mVideoFrameWidth;
    private int mAnchorHeight;
    private int mAnchorTopMargin;
    private int mAnchorWidth;
    private RelativeLayout mMediaRouteLyt;
    private MediaRouteButton mMediaRouteButton;
    private TextView mChromeCastTxtView, mVideoTittleThumbTxt;
    private ImageButton mMenuToggleBtn;
    private boolean IsFullScreenThumbToggle;
    private int mAdapterSelectedPos;
    private VideoPlayerActivity videoPlayerActivity;
    private RelativeLayout mVideoPlayerContainer;
    private boolean isUserInPlayerState;
    private boolean isAdLoading;
    private ArrayList<String> myPlayList, mPreviousPlayList;
    private boolean isRecommendedVideoList;
    private TimerLimitView setTimerDialogView;
    private RelativeLayout mClockLyt;
    private CustomTextView mTimerCountTxt, mTimerStatusTxt;
    private ImageButton mUnlockToggleBtn;
    private SubOutlineTextView mLockMsgTxtView;
    public FrameLayout mRemoveAdsContainer;
    private RelativeLayout.LayoutParams mTotalPlayerLytParams, mVideoBackBlackLyrParam;
    public boolean isLockEnabled;

    /**
     * Pauses and saves the resume position on every call, but releases the player only when there
     * is no host activity or it is finishing. While the activity stays alive, the same exoPlayer
     * instance is kept for reuse.
     */
    private void releasePlayer(int from) {
        if (exoPlayer != null) {
            AppLogger.logDebug("SingleVideoPlayer", "onPlayerStateUsingPlayModeFlag releasePlayer " +
                    "setPlayWhenReady ---------------->>>>>>>>>>" + isUserInPlayerState +
                    ", place " + from);
            // The play icon is reset only when the user is in the player state, no ad is loading
            // and a controller exists.
            if (isUserInPlayerState() && !isAdLoading && controller != null)
                controller.setPlayIcon();
            exoPlayer.a(false);
            // Runs after the call on the player and before any release, so the position is read
            // while exoPlayer is still non-null.
            updateResumePosition();
            // exoPlayer is checked again here, and the player is set to null right after the
            // release so later calls skip this block.
            if (exoPlayer != null && (getActivity() == null || (getActivity() != null &&
                    getActivity().isFinishing()))) {
                exoPlayer.F();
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
     * Maps a position code to the selected index. 20180 keeps the index, 20181 and 20182 move
     * through the playlists, and any other value is used as the index itself. The result is always
     * kept within the playlist.
     */
    private void setAdapterPosition(int position) {
        // An empty playlist ends the activity, but the method still runs to the end. With zero
        // items, the bounds check below leaves the index at 0.
        if (getPlaylistSize() == 0)
            videoPlayerActivity.finish();
        switch (position) {
            case 20180:
                break;

            // The current video is recorded in the previous list first. The index then moves
            // forward by one only for the recommended list when mCastSession is null or b() is
            // false. Otherwise swapListValue reorders around the current index, and the index
            // stays the same.
            case 20181:
                addVideoToPreviousList();
                if (isRecommendedVideoList) {
                    if (mCastSession == null || !mCastSession.b()) {
                        setAdapterSelectedPos(getAdapterSelectedPos() + 1);
                    } else {
                        swapListValue(getAdapterSelectedPos());
                        setAdapterSelectedPos(getAdapterSelectedPos());
                    }
                } else {
                    swapListValue(getAdapterSelectedPos());
                    setAdapterSelectedPos(getAdapterSelectedPos());
                }
                break;

            case 20182:
                // Takes the head of mPreviousPlayList and moves it to the front of myPlayList.
                // Removing it before inserting at 0 keeps it from appearing twice, so the
                // selection becomes 0.
                if (mPreviousPlayList.size() > 0) {
                    String url = mPreviousPlayList.get(0);
                    mPreviousPlayList.remove(url);
                    myPlayList.remove(url);
                    myPlayList.add(0, url);
                    setAdapterSelectedPos(0);
                } else {
                    // With no previous entries the index steps back one. From 0 this gives -1,
                    // which the setter stores as 0.
                    setAdapterSelectedPos(getAdapterSelectedPos() - 1);
                }
                break;

            default:
                setAdapterSelectedPos(position);
                break;
        }
        AppLogger.logDebug("SingleVideoPlayer Cast", "setAdapterPosition 2 " + getAdapterSelectedPos());
        // Wraps past the end. With 5 items, index 5 goes back to 0.
        if (getAdapterSelectedPos() < 0) {
            setAdapterSelectedPos(0);
        } else if (getAdapterSelectedPos() >= getPlaylistSize()) {
            setAdapterSelectedPos(0);
        } else {
            AppLogger.logDebug("SingleVideoPlayer Cast", "setAdapterPosition 3 " + getAdapterSelectedPos());
        }
        AppLogger.logDebug("SingleVideoPlayer Cast", "setAdapterPosition 4 " + getAdapterSelectedPos());
    }

    /**
     * Negative values are stored as 0, so mAdapterSelectedPos is never below 0.
     */
    private void setAdapterSelectedPos(int pos) {
        mAdapterSelectedPos = pos < 0 ? 0 : pos;
    }

    /**
     * true shows the thumb panel, and false hides it and leaves the controller hidden.
     */
    private void setAlphaForViews(boolean isThumbPanelState) {
        AppLogger.logDebug("SingleVideoPlayer", "setAlphaForViews isThumb:: " + isThumbPanelState);
        if (isThumbPanelState) {
            controller.hide();
            mVPHeaderBKView.setVisibility(View.VISIBLE);
            mVideoPanelLyt.setVisibility(View.VISIBLE);
            mPlayNextBtn.setVisibility(View.VISIBLE);
            PreviousNextArrowController();
            // Views are made visible at alpha 0 and then faded in. The panel takes 600 ms and the
            // anchor 700 ms, so they settle after the 300 ms header and arrows.
            mVideoPanelLyt.setAlpha(0f);
            mVPHeaderBKView.setAlpha(0f);
            mPlayNextBtn.setAlpha(0f);
            mVideoTittleThumbTxt.setAlpha(0f);
            mVPHeaderBKView.animate().alpha(1f).setDuration(300L).start();
            mPlayNextBtn.animate().alpha(1f).setDuration(300L).start();
            mPlayPreviousBtn.animate().alpha(1f).setDuration(300L).start();
            mVideoPanelLyt.animate().alpha(1f).setDuration(600L).start();
            mAnchorLyt.setAlpha(0f);
            // While the remove-ads container is visible, the title and anchor stay at alpha 0 and
            // the controller is not shown again.
            if (mRemoveAdsContainer.getVisibility() != View.VISIBLE) {
                mVideoTittleThumbTxt.animate().alpha(1f).setDuration(300L).start();
                mAnchorLyt.animate().alpha(1f).setDuration(700L).withStartAction(() -> {
                    controller.show();
                }).start();
            }
            view.findViewById(R.id.header_top_lyt).setAlpha(1f);
            mQualityPanelLyt.setVisibility(View.GONE);
        } else {
            // The whole hide path depends on mHorizontalThumbView. If it is null, nothing on this
            // side changes.
            if (mHorizontalThumbView != null) {
                // Slides the thumb strip to y = 1.5 × mThumbPanelTopMargin, for example 200 → 300,
                // and clears its alpha once it arrives. The view is checked again because it may
                // be gone when the animation ends.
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
                // The alpha runs from 1 to 1, so the 300 ms animation acts only as a timer. The
                // controller shows at the start, then the controller and anchor are hidden at the
                // end.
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
                // The black layer is animated only while the cast text is not showing.
                if (mChromeCastTxtView.getVisibility() != View.VISIBLE) {
                    mVideoPlayerBlackLyr.animate().alpha(0f).setDuration(300L).withStartAction(() -> {
                        mVideoPlayerBlackLyr.animate().alpha(1f);
                    }).start();
                }
                mLockMsgTxtView.setVisibility(View.GONE);
                mVideoTittleThumbTxt.setAlpha(0f);
            }
        }
    }

    private void setAnchorThumbView() {
        try {
            mAnchorLytParam.width = mVPlayerWidth;
            mAnchorLytParam.height = mAnchorHeight;
            mAnchorLytParam.topMargin = mAnchorTopMargin;
            // A subject of 0 removes ALIGN_PARENT_BOTTOM, so the anchor is placed by topMargin and
            // centered horizontally instead.
            mAnchorLytParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            mAnchorLytParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            setArrowPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setArrowPosition() {
        // The side margin is the screen space left beside the player divided by 3.5. For example,
        // (1920 − 1200) / 3.5 = 205.
        int margin = (int) ((ScreenMetrics.Width - mVpWidth) / 3.5);
        try {
            RelativeLayout.LayoutParams leftArrowParam = (RelativeLayout.LayoutParams) mPlayPreviousBtn.getLayoutParams();
            leftArrowParam.topMargin = mTopMargin;
            RelativeLayout.LayoutParams rightArrowParam = (RelativeLayout.LayoutParams) mPlayNextBtn.getLayoutParams();
            rightArrowParam.topMargin = mTopMargin;

            try {
                // Arrows are drawn at 85% of their base size, for example 100 × 60 → 85 × 51.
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
     * Changes the existing loader layout params in place. When showing, it acts only on non-large
     * screens outside full screen.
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
                    // CENTER_IN_PARENT is cleared first, because it would otherwise override the
                    // vertical centering and the half-width left margin.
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
                // Large screens outside full screen keep whatever placement the loader already
                // has.
                if (!ScreenMetrics.DeviceScreenSize.equals("large")) {
                    mEncryptDecryptLoaderParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                    mEncryptDecryptLoaderParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    mEncryptDecryptLoaderParams.topMargin = mTopMargin;
                }
            }
        }
    }

    private void setClockLytParams() {
        AppLogger.logDebug("SingleVideoPlayer", " setClockLytParams called ");
        // Built once. Later calls find setTimerDialogView set and change nothing.
        if (setTimerDialogView == null) {
            setTimerDialogView = new TimerLimitView(getActivity());
            setTimerDialogView.addDisplayTimerWindow(view, this);
            int clockWidth, clockHeight, clockTxtCountHeight;
            Drawable backGround = ResourcesCompat.getDrawable(AppController.getInstance().getResources(), R.drawable.ic_clock_box_background, null);
            // clock background layout takes the drawable's own size
            mClockLyt = view.findViewById(R.id.id_clock_lyt);
            clockWidth = backGround != null ? backGround.getIntrinsicWidth() : 0;
            clockHeight = backGround != null ? backGround.getIntrinsicHeight() : 0;
            // The clock box is centered horizontally, with its top at screen height / 1.54. For a
            // 400 px box on 1920 × 1080, x = 760 and y = 701.
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mClockLyt,
                    clockWidth, clockHeight, (int) (((ScreenMetrics.Width - backGround.getIntrinsicWidth()) / 2f)),
                    (int) (ScreenMetrics.Height / 1.54f));
            // set clock count lyt
            LinearLayout countLyt = view.findViewById(R.id.id_clock_txt_lyt);
            // The count area is sized and placed relative to the clock box. For a 300 px box
            // height, the area is 182 px tall and sits 27 px down.
            clockTxtCountHeight = (int) (clockHeight / 1.64f);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(countLyt, (int) (clockWidth / 1.8f), clockTxtCountHeight,
                    (int) (clockWidth / 2.74f), (int) (clockHeight / 10.75f));

            mTimerCountTxt = view.findViewById(R.id.id_timer_txt_count);
            mTimerStatusTxt = view.findViewById(R.id.id_timer_txt_status);
            // The count and status texts each take half of the count area, and their text size is
            // 16% of the clock height, for example 48 px for a 300 px box.
            LayoutParamsHelper.INSTANCE.initParams(mTimerCountTxt, 0, (clockTxtCountHeight / 2));
            LayoutParamsHelper.INSTANCE.initParams(mTimerStatusTxt, 0, (clockTxtCountHeight / 2));
            mTimerCountTxt.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, clockHeight * 0.16f);
            mTimerStatusTxt.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, clockHeight * 0.16f);
            mTimerStatusTxt.setPadding(0, (int) (clockHeight * 0.08), 0, 0);
            mTimerStatusTxt.setPadding(0, (int) (clockHeight * 0.08), (int) (clockHeight * 0.08), 0);
        }
    }

    private void setDelayForRemoveAdsFrag() {
        // The container is hidden on every call. The fragment-manager call runs only with a host
        // activity, the app in the foreground and this fragment visible.
        mRemoveAdsContainer.setVisibility(View.GONE);
        if (videoPlayerActivity != null && AppConstants.IsAppInForeground && isVisible())
            videoPlayerActivity.getSupportFragmentManager().y();
    }

    /**
     * The order matters. The resume position is cleared before the player is built, and the
     * controller is wired to this fragment and the anchor before the path check starts playback.
     * Any exception skips the remaining steps, including the touch listener and title.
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
     * Showing the unlock toggle needs lock mode enabled, but hiding always applies.
     */
    private void setFSUnlockToggleVisibility(boolean isShow, int choice) {
        AppLogger.logDebug("SingleVideoPlayer", "setFSUnlockToggleVisibility " + isShow + ", " + choice);
        if (isShow) {
            if (!isLockEnabled())
                return;
            mUnlockToggleBtn.setVisibility(View.VISIBLE);
        } else mUnlockToggleBtn.setVisibility(View.GONE);

    }

    private void setFullScreenHeader() {
        try {
            mFullScreenThumbLyt.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_vp_fullscreen_thumbnail_bg, null));
            // The thumb layout starts shifted up by its own height before the transition animation
            // runs.
            mFullScreenThumbLyt.setTranslationY(-mThumbPanelHeight);
            mFullScreenHeaderLyt.setOnTouchListener(this);
            // Thumb panel params
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mFullScreenThumbLyt, 0, mThumbPanelHeight);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mFSHeaderLyt, 0, mFlScnHeaderHeight);
            SetVideoTittle();
            SetToggleMenuButton();
            // Set, along with the active menu background, before toggleMenuBtnControl runs.
            IsFullScreenThumbToggle = true;
            mMenuToggleBtn.setBackground(ContextCompat.getDrawable(videoPlayerActivity,
                    R.drawable.selector_vp_fullscreen_menu_active_btn));
            toggleMenuBtnControl();
            AppManager.getInstance().getUnlockScreenAnimInstance().setTransitionAnim(mFullScreenThumbLyt, 0f, 1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFullScreenParams() {
        mVideoBackBlackLyrParam.setMargins(0, 0, 0, 0);
        mVideoBackBlackLyrParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mVideoBackBlackLyrParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The player frame takes its height from mVideoFrameWidth and the full screen width. It
        // has no margins and is centered in its parent.
        mTotalPlayerLytParams.height = mVideoFrameWidth;
        mTotalPlayerLytParams.width = ScreenMetrics.Width;
        mTotalPlayerLytParams.leftMargin = 0;
        mTotalPlayerLytParams.topMargin = 0;
        mTotalPlayerLytParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoTittleThumbTxt.setVisibility(View.GONE);
    }

    /**
     * Keeps only the latest reported connection quality, and each change overwrites the previous
     * one.
     */
    private class BandwidthStateListener implements BandwidthManager.StateChangeListener {

        @Override
        public void onBandwidthStateChange(ConnectionQuality quality) {
            mConnectionClass = quality;
        }
    }
}
