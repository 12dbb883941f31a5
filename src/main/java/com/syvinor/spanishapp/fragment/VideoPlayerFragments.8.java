package com.syvinor.spanishapp.fragment;

import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import lib.common.app.anim.BounceInterpolator;
import activeinternet.dialog.DropDownMenuView;
import lib.common.app.listener.ActionListener;
import lib.common.app.listener.PlayerEventCallback;
import lib.common.app.network.BandwidthMonitor;
import lib.common.app.network.ConnectionQuality;
import lib.common.app.player.state.PlayerStateListener;
import app.tasks.RecommendedTask;
import app.log.AppLogger;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.VideoPlayerActivity;
import com.syvinor.spanishapp.chromecast.LocalHTTPServer;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.customview.SubOutlineTextView;
import com.syvinor.spanishapp.customview.TimerLimitView;
import com.syvinor.spanishapp.customview.PlayerController;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.TimerListener;
import com.google.android.exoplayer2.Player;
import java.util.ArrayList;

/**
 * Player fragment that switches the video between a thumbnail-sized frame and the full video
 * frame, and receives player, cast, audio-focus, timer and menu callbacks.
 */
public class VideoPlayerFragments extends Fragment implements View.OnClickListener, View.OnTouchListener, PlayerController.ControllerListener,
        ActionListener, PlayerEventCallback, TimerLimitView.TimerDialogCallback, DropDownMenuView.OnDropDownListener, PlayerController.ControllerVisibilityListener,
        Player.b_2, PlayerStateListener, AudioManager.OnAudioFocusChangeListener, View.OnLongClickListener,
        TimerListener, RecommendedTask.RecommendedCallback,
        com.google.android.gms.common.api.l<com.google.android.gms.cast.framework.media.d.c_2>,
        com.google.android.gms.cast.framework.media.d.e {
    private VideoPlayerActivity videoPlayerActivity;
    private View view;
    private int mVPlayerHeight, mVPlayerWidth, mHeaderHeight, mVideoFrameHeight, mVideoFrameWidth, mVPlayerTopMargin, mThumbPanelTopMargin, mVpHeight, mVpWidth, mAnchorHeight, mFlScnHeaderHeight;
    private RelativeLayout mVideoPlayerContainer, mVideoPlayerBlackLyr;
    private FrameLayout mAnchorLyt;
    private RecyclerView mHorizontalThumbView;
    private RelativeLayout.LayoutParams mVideoPlayerLytParam;
    private RelativeLayout.LayoutParams mVideoBackBlackLyrParam;
    private TextView mVideoTittleThumbTxt;
    private boolean isBounceAnim, isCastDevice, isScaleAnimation;
    private RelativeLayout mTotalPlayerLyt;
    public TextView mVideoTittleTxt;
    private RelativeLayout.LayoutParams mTotalPlayerLytParams;
    private PlayerController controller;
    private ImageButton mPlayNextBtn, mPlayPreviousBtn, mUnlockToggleBtnTemp, mHomeImgBtn;
    private View mVPHeaderBKView;
    public FrameLayout mRemoveAdsContainer;
    private MediaRouteButton mMediaRouteButton;
    private RelativeLayout mMediaRouteLyt;
    private LinearLayout mQualityPanelTextLyt;
    private RelativeLayout.LayoutParams mQualityPanelLytParams;
    private RelativeLayout.LayoutParams mQualityPanelTextParams;
    private RelativeLayout mQualityPanelLyt;
    private Drawable mQualityPanelImg;
    private TextView mChromeCastTxtView;
    private ArrayList<String> myPlayList;
    private SubOutlineTextView mLockMsgTxtView;
    private LocalHTTPServer localFileStreamingServer;
    private ImageView mVideoPanelLyt;

    private void setVideoPanelView(){
        mVideoPlayerLytParam = (RelativeLayout.LayoutParams) mVideoPlayerContainer.getLayoutParams();
        mVideoBackBlackLyrParam = (RelativeLayout.LayoutParams) mVideoPlayerBlackLyr.getLayoutParams();
        mQualityPanelLytParams = (RelativeLayout.LayoutParams) mQualityPanelLyt.getLayoutParams();
        mQualityPanelTextParams = (RelativeLayout.LayoutParams) mQualityPanelTextLyt.getLayoutParams();
        mTotalPlayerLytParams = (RelativeLayout.LayoutParams) mTotalPlayerLyt.getLayoutParams();
        mVideoPanelLyt.setBackgroundResource(R.drawable.ic_vp_video_panel);
        // Raises the panel above the player top by height/5.8: top 100, height 580 gives 100 - 100
        // = 0.
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mVideoPanelLyt, mVpWidth, mVpHeight, 0, (int) ( mVPlayerTopMargin - (mVpHeight / 5.8f)));
    }

    /**
     * Scales the player container between thumbnail and full-frame size over 300 ms. The pivot
     * depends on screen size.
     */
    private void setVideoPlayerAnimation(Boolean isFullScreen) {
        float toX, toY, pivotY;
        float heightDiff = mVideoFrameHeight - mVPlayerHeight;
        if (ScreenMetrics.DeviceScreenSize.equals("large")) {
            // On large screens the pivot is measured from the bottom to the player's centre line:
            // top 100, player 600, frame 1080 gives 1 - 400/1080, about 0.63.
            pivotY = 1.0f - (mVPlayerTopMargin + mVPlayerHeight / 2.0f) / (float) mVideoFrameHeight;
            AppLogger.logInfo("setVideoPlayerAnimationTab  " + mHeaderHeight, ">>  " + ScreenMetrics.Height);
            AppLogger.logInfo("setVideoPlayerAnimationTab " + (heightDiff - mHeaderHeight), ">>  " + mHeaderHeight);
        } else {
            // Top margin over the spare height: top 100, frame 1080, player 600 gives 100/480,
            // about 0.21. This is float division, so equal heights give Infinity or NaN and never
            // an exception.
            pivotY = ((float) mVPlayerTopMargin / heightDiff);
        }
        if (isFullScreen) {
            // Scales up by frame/player, e.g. 1920/960 = 2.0; the thumbnail branch uses the
            // inverse, 0.5.
            toX = (float) mVideoFrameWidth / (float) mVPlayerWidth;
            toY = (float) mVideoFrameHeight / (float) mVPlayerHeight;
            AppLogger.logInfo("setVideoPlayerAnimation  " + mVPlayerTopMargin, ">>  " + mVideoFrameHeight);
        } else {
            toX = (float) mVPlayerWidth / (float) mVideoFrameWidth;
            toY = (float) mVPlayerHeight / (float) mVideoFrameHeight;
            AppLogger.logInfo("setVideoPlayerAnimation" + heightDiff, ">>  " + pivotY + "small < " + mVPlayerHeight);
        }

        AppLogger.logInfo("setVideoPlayerAnimation", "toX >> " + toX + ", toY >> " + toY);
        // The X pivot stays at the horizontal centre of the view; only the Y pivot varies with
        // screen size.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, toX, 1.0f, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, pivotY);
        scaleAnimation.setDuration(300L);
        // Keeps the final scale once the 300 ms run ends, so the view does not snap back to its
        // starting size.
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // True only between start and end of this scale animation; cleared in
                // onAnimationEnd.
                isScaleAnimation = true;
                if (isFullScreen) {
                    setAlphaForViews(false);
                    setFullScreenParams();
                    // The start action hides the view at once, so it is gone for the whole
                    // transition whatever its alpha.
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
                    // The thumb strip starts at 1.5 times its resting top and slides up: a rest
                    // top of 400 starts at 600.
                    mHorizontalThumbView.setY(1.5f * mThumbPanelTopMargin);
                    mHorizontalThumbView.animate().y(mThumbPanelTopMargin).setDuration(300L).start();
                    setAlphaForViews(true);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (isFullScreen) {
                    setPlayerFullScreenParams();
                } else {
                    if (controller != null) {
                        controller.setVisibility(View.VISIBLE);
                    }

                    // The cast button appears only with a cast device present and the remove-ads
                    // container not visible. The same test is used in the thumbnail view.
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

    private void setVideoPlayerFullView() {
        AppLogger.logInfo("setVideoPlayerThumbView", "fusetVideoPlayerThumbViewll" + isBounceAnim);
        // When isBounceAnim is false this method does nothing.
        if (isBounceAnim) {
            Animation bounceAnimation = AnimationUtils.loadAnimation(videoPlayerActivity, R.anim.bounce);
            bounceAnimation.setInterpolator(new BounceInterpolator(0.03, 0.0));
            mVideoPlayerContainer.startAnimation(bounceAnimation);

            mVideoPlayerLytParam.setMargins(0, 0, 0, 0);
            mVideoPlayerLytParam.width = mVideoFrameWidth;
            mVideoPlayerLytParam.height = mVideoFrameHeight;
            // One-argument addRule sets centring on; the two-argument form with 0 below removes
            // it.
            mVideoPlayerLytParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            mVideoBackBlackLyrParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            mVideoBackBlackLyrParam.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mVideoBackBlackLyrParam.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            mVideoBackBlackLyrParam.topMargin = 0;

            // This block runs only while the app is in the foreground. The code after it uses
            // mVPHeaderBKView with no null check, so it must already be set.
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
                // The controller is shown at the start and hidden with the anchor after the 100 ms
                // fade, so the full view opens with controls hidden.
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

                // The black layer is made visible only when the cast text is not showing, but its
                // alpha is animated either way.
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

            // Text size is 3% of the frame width in pixels: 1920 gives 57.6 px. The thumbnail view
            // uses the player width, e.g. 960 gives 28.8 px.
            mChromeCastTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mVideoFrameWidth * 0.03f);
            setUserInPlayerState(true);
            onPlayerStateUsingPlayModeFlag();
        }
    }

    private void setVideoPlayerThumbView() {
        // Like the full view, this does nothing unless isBounceAnim is true.
        if (isBounceAnim) {
            mVideoPlayerLytParam.width = mVPlayerWidth;
            mVideoPlayerLytParam.height = mVPlayerHeight;
            mVideoPlayerLytParam.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            mVideoPlayerLytParam.topMargin = mVPlayerTopMargin;

            mVideoBackBlackLyrParam.width = mVPlayerWidth;
            mVideoBackBlackLyrParam.height = mVPlayerHeight;
            mVideoBackBlackLyrParam.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            mVideoBackBlackLyrParam.topMargin = mVPlayerTopMargin;

            // Height is 80% of the drawable's intrinsic height and width keeps its aspect ratio,
            // so width is also about 80%: a 250x100 image gives 200x80, minus int truncation.
            mQualityPanelLytParams.height = (int) (0.8f * mQualityPanelImg.getIntrinsicHeight());
            mQualityPanelLytParams.width = (int) ((mQualityPanelLytParams.height / (float) mQualityPanelImg.getIntrinsicHeight()) * mQualityPanelImg.getIntrinsicWidth());
            // Puts the panel's bottom edge at the player bottom less the anchor height: top 100,
            // player 600, anchor 90, panel 80 gives 100 + 510 - 80 = 530.
            mQualityPanelLytParams.topMargin = mVPlayerTopMargin + (mVPlayerHeight - mAnchorHeight) - mQualityPanelLytParams.height;

            // Text area is a fraction of the panel: 200x80 gives 125x66, with a top offset of
            // 80/5.3, about 15.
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
            // Large screens use half the free width plus 3% of the player width: screen 2000,
            // player 1200 gives 400 + 36 = 436. Other sizes divide the free width by 1.9, giving
            // 421.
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
            // The anchor stays fully transparent when the remove-ads container is visible, because
            // it is faded back in only below.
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
            // A selected position equal to the playlist size is one past the last entry; the title
            // is left unchanged.
            if (getAdapterSelectedPos() == getPlaylistSize()) {
                return;
            }

            AppLogger.logDebug("setVideoTitleTxt ", getAdapterSelectedPos() + ", " + getPlaylistSize() + ", " + getCurrentVideoId() + ", " + VideoDataStore.getInstance().getVideoPropertyKeyValid(getCurrentVideoId()));

            // Without a valid property key for the current id, the title is not updated.
            if (!VideoDataStore.getInstance().getVideoPropertyKeyValid(getCurrentVideoId()))
                return;
            String mTitleTxt = VideoDataStore.getInstance().getVideoPropertyList(getCurrentVideoId()).getmDisplayName();

            // A null or empty display name keeps the previous title in both text views.
            if (!CommonUtils.isNullOrEmpty(mTitleTxt)) {
                mVideoTittleTxt.setText(mTitleTxt);
                mVideoTittleThumbTxt.setText(mTitleTxt);
            }
        } catch (Exception e) {
            // Any exception is only printed, and the title stays as it was.
            e.printStackTrace();
        }
    }

    // A renderer gets a tab only when it has tracks of a supported type.
    private static boolean showTabForRenderer(com.google.android.exoplayer2.trackselection.d.a_2 mappedTrackInfo, int rendererIndex) {
        if (mappedTrackInfo.b(rendererIndex).e == 0) {
            return false;
        }
        return isSupportedTrackType(mappedTrackInfo.a(rendererIndex));
    }

    private void stopLocalServer() {
        // The remote-media flag is cleared even when no server was started.
        VideoPlayerActivity.MediaState.setIsRemoteMediaAvailable(false);
        if (localFileStreamingServer != null) {
            localFileStreamingServer.stop();
        }
    }

    // Moves the entry at the given position to the end of the playlist.
    private void swapListValue(int i) {
        String type = myPlayList.get(i);
        // remove(Object) drops the first equal string, which is the one at i only when no earlier
        // duplicate exists; the list length is unchanged.
        myPlayList.remove(type);
        myPlayList.add(type);
    }

    private class BandwidthStateListener implements BandwidthMonitor.BandwidthListener {
        @Override
        public void onBandwidthStateChange(final ConnectionQuality connectionQuality) {
            // Only the latest reported quality is kept; each callback overwrites the enclosing
            // fragment's field.
            mConnectionClass = connectionQuality;
        }
    }
}
