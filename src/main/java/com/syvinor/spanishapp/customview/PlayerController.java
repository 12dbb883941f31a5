/*
 * A control bar for a video player that sits at the bottom of an anchor FrameLayout. Button and
 * seek bar events are forwarded to a ControllerListener. A main-thread handler runs two loops. The
 * progress loop runs every second once setMediaPlayer is called: it reports the watched second and
 * refreshes the bar while it is shown. The hide loop hides the anchor HIDE_TIMEOUT_MS after the
 * last interaction, and only in full screen. show, hide and destroy change the shared flags
 * mShowing and mDragging that these loops read, so setAnchorView should come before show and hide.
 */
package com.syvinor.spanishapp.customview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvinor.spanishapp.R;

import java.util.Locale;

import base.common.app.player.state.PlayerStateListener;

/**
 * The video player's control bar, placed in an anchor layout: play/pause, elapsed time, seek bar,
 * total time and the quality button. It follows the player once a second (and tells the watched
 * second to the PlayerStateListener); in full screen it hides itself after a few seconds.
 */
public class PlayerController extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * The seek bar counts in thousandths of the duration; for example, 45,000 ms of 90,000 ms is
     * 500.
     */
    private static final int PROGRESS_MAX = 1000;
    private static final long HIDE_TIMEOUT_MS = 3000L;
    private static final long PROGRESS_INTERVAL_MS = 1000L;

    /** True while the thumbnail strip is dragged: the bar is not hidden meanwhile. */
    public boolean isListViewScrolling;
    /**
     * The layout the bar is added to. show and hide change this layout's visibility.
     */
    public FrameLayout mAnchor;
    public SeekBar mProgress;
    public ImageButton mQualitySettingsButton;

    private final PlayerStateListener mStateListener;
    /**
     * Main-looper handler, so both runnables run on the UI thread and may touch the views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ControllerListener mPlayer;
    private ControllerVisibilityListener mVisibilityListener;
    private ImageButton mPauseButton;
    private TextView mCurrentTime;
    private TextView mEndTime;
    /**
     * Set by setAnchorView and show, cleared by hide. Progress is redrawn only while it is set.
     */
    private boolean mShowing;
    /**
     * True between the start and the stop of a seek bar drag. It keeps the bar from hiding and
     * keeps the thumb from being moved under the finger.
     */
    private boolean mDragging;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDragging || isListViewScrolling) {
                // Tries again after another full timeout instead of hiding during a drag or a
                // strip scroll.
                mHandler.postDelayed(this, HIDE_TIMEOUT_MS);
            } else {
                hide();
            }
        }
    };

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mPlayer.isPlaying()) {
                int position = mPlayer.getCurrentPosition();
                // Whole seconds watched; for example, 65,400 ms is reported as 65.
                mStateListener.updateWatchDuration(position / 1000L);
                if (mShowing && !mDragging) {
                    UpdateProgressbarVal(position, mPlayer.getDuration());
                    setSecondaryProgress(mPlayer.getBufferPercentage());
                }
            }
            // Always posts itself again, even when paused or when there is no player, until
            // destroy removes it.
            mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public PlayerController(Context context, PlayerStateListener stateListener) {
        super(context);
        mStateListener = stateListener;
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // Half-transparent black behind the controls.
        bar.setBackgroundColor(0x80000000);

        mPauseButton = new ImageButton(context);
        mPauseButton.setBackground(null);
        mPauseButton.setOnClickListener(this);
        bar.addView(mPauseButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mCurrentTime = timeText(context);
        bar.addView(mCurrentTime);

        mProgress = new SeekBar(context);
        mProgress.setMax(PROGRESS_MAX);
        mProgress.setOnSeekBarChangeListener(this);
        // Zero width with weight 1, so the seek bar takes whatever width the buttons and times
        // leave.
        bar.addView(mProgress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mEndTime = timeText(context);
        bar.addView(mEndTime);

        mQualitySettingsButton = new ImageButton(context);
        mQualitySettingsButton.setBackground(null);
        mQualitySettingsButton.setImageResource(android.R.drawable.ic_menu_preferences);
        mQualitySettingsButton.setOnClickListener(this);
        bar.addView(mQualitySettingsButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayIcon();
    }

    private static TextView timeText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(8, 0, 8, 0);
        textView.setText(formatTime(0));
        return textView;
    }

    private static String formatTime(long ms) {
        long seconds = ms / 1000;
        // Minutes are not folded into hours; for example, 3,725,000 ms gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void setMediaPlayer(ControllerListener player) {
        mPlayer = player;
        // Removed before posting, so a second call does not start a second loop running twice a
        // second.
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.post(mProgressRunnable);
    }

    /**
     * Puts the bar into anchor at width x height; visibilityListener is told when it shows or hides.
     */
    public void setAnchorView(ControllerVisibilityListener visibilityListener, FrameLayout anchor, int width, int height) {
        mVisibilityListener = visibilityListener;
        mAnchor = anchor;
        // Detaches the bar from an earlier anchor first, because addView rejects a view that
        // already has a parent.
        if (getParent() != null) {
            ((FrameLayout) getParent()).removeView(this);
        }
        anchor.addView(this, new LayoutParams(width, height, Gravity.BOTTOM));
        // Marks the bar as shown without changing any visibility.
        mShowing = true;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show() {
        if (mAnchor != null) {
            mAnchor.setVisibility(View.VISIBLE);
        }
        setVisibility(View.VISIBLE);
        mShowing = true;
        if (mVisibilityListener != null) {
            mVisibilityListener.FooterHeadShow();
        }
        resetMediaPlayerTimer();
    }

    public void hide() {
        mHandler.removeCallbacks(mHideRunnable);
        if (mAnchor != null) {
            // Only the anchor is hidden, and the bar goes with it. show makes both visible again.
            mAnchor.setVisibility(View.GONE);
        }
        mShowing = false;
        if (mVisibilityListener != null) {
            mVisibilityListener.FooterHeadHide();
        }
    }

    /**
     * Starts the hide delay again; only full screen hides the bar by itself.
     */
    public void resetMediaPlayerTimer() {
        mHandler.removeCallbacks(mHideRunnable);
        // Outside full screen the bar stays until hide is called.
        if (mShowing && mPlayer != null && mPlayer.isFullScreen()) {
            mHandler.postDelayed(mHideRunnable, HIDE_TIMEOUT_MS);
        }
    }

    public void destroy() {
        // The null token removes both runnables and any other posts.
        mHandler.removeCallbacksAndMessages(null);
        if (mAnchor != null) {
            mAnchor.removeView(this);
        }
        mPlayer = null;
        mVisibilityListener = null;
    }

    public void setPlayIcon() {
        mPauseButton.setImageResource(android.R.drawable.ic_media_play);
    }

    public void setPauseIcon() {
        mPauseButton.setImageResource(R.drawable.ic_vp_pause_normal);
    }

    /**
     * Dims the bar (true) while nothing can be played, e.g. while the next video loads.
     */
    public void setAlpha(boolean dim) {
        // Calls View.setAlpha(float); this overload only picks the value.
        setAlpha(dim ? 0.5f : 1f);
    }

    public void controlSeekBar(boolean enable) {
        mProgress.setEnabled(enable);
    }

    public void setSecondaryProgress(int percent) {
        // Converts a percentage to thousandths; for example, 40 becomes 400.
        mProgress.setSecondaryProgress(percent * PROGRESS_MAX / 100);
    }

    public void UpdateProgressbarVal(long position, long duration) {
        if (duration > 0) {
            // The position is a long, so the product cannot overflow. A duration of 0 leaves the
            // thumb where it was but still updates both times.
            mProgress.setProgress((int) (PROGRESS_MAX * position / duration));
        }
        mCurrentTime.setText(formatTime(position));
        mEndTime.setText(formatTime(duration));
    }

    @Override
    public void onClick(View v) {
        // Without a player, clicks do nothing and do not reset the hide timer.
        if (mPlayer == null) {
            return;
        }
        if (v == mPauseButton) {
            // A player that is playing but cannot pause goes through start instead.
            if (mPlayer.isPlaying() && mPlayer.canPause()) {
                mPlayer.pause();
                setPlayIcon();
            } else {
                mPlayer.start();
                setPauseIcon();
            }
        } else if (v == mQualitySettingsButton) {
            mPlayer.qualitySettings(v.getId());
        }
        resetMediaPlayerTimer();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mPlayer != null) {
            // Casting to long before multiplying avoids int overflow: 3,000,000 ms times 1000 is
            // larger than the int range. Only the time label follows the drag; the seek itself
            // happens on release.
            long position = (long) mPlayer.getDuration() * progress / PROGRESS_MAX;
            mCurrentTime.setText(formatTime(position));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mDragging = true;
        // No hiding while dragging. The hide timer starts again in onStopTrackingTouch.
        mHandler.removeCallbacks(mHideRunnable);
        if (mPlayer != null) {
            mPlayer.seekBarStartTracking(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mDragging = false;
        if (mPlayer != null) {
            // Converts the thumb back to milliseconds and seeks only once, when the finger lifts.
            mPlayer.seekTo((int) ((long) mPlayer.getDuration() * seekBar.getProgress() / PROGRESS_MAX));
            mPlayer.seekBarStopTracking(seekBar);
        }
        resetMediaPlayerTimer();
    }

    /**
     * The player the bar controls.
     */
    public interface ControllerListener {

        void start();

        void pause();

        void seekTo(int position);

        int getDuration();

        int getCurrentPosition();

        int getBufferPercentage();

        boolean isPlaying();

        boolean canPause();

        boolean isFullScreen();

        void toggleFullScreen();

        void qualitySettings(int code);

        void seekBarStartTracking(SeekBar seekBar);

        void seekBarStopTracking(SeekBar seekBar);
    }

    /**
     * Told when the bar shows or hides, so the header and footer follow it.
     */
    public interface ControllerVisibilityListener {

        void FooterHeadShow();

        void FooterHeadHide();
    }
}
