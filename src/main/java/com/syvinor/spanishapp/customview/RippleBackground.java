/*
 * A voice-search panel. It holds a microphone image centred in the layout and a label below it
 * that shows dots while listening. startRippleAnimation runs an endless ValueAnimator whose every
 * frame invalidates the view. onDraw then draws RIPPLE_COUNT growing, fading circles from the
 * animator's value. Taps on the microphone reach the RippleListener only while no ripple runs.
 * onSizeChanged sizes the microphone and label from the panel's size.
 */
package com.syvinor.spanishapp.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.syvinor.spanishapp.R;

/**
 * Voice-search panel: a microphone in the middle and, while listening, rings spreading out from
 * it. A tap on the microphone while no ripple runs asks the listener to start listening.
 */
public class RippleBackground extends RelativeLayout {

    /**
     * The number of rings visible at once, spread evenly over one cycle.
     */
    private static final int RIPPLE_COUNT = 3;
    /**
     * The time one ring takes to grow from the microphone to the edge.
     */
    private static final long RIPPLE_DURATION = 3000L;

    /**
     * The colour's alpha of 60 is the starting opacity of each ring, which onDraw scales down.
     */
    private final Paint mRipplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ImageView mMicView;
    private final CustomTextView mLabel;
    private ValueAnimator mAnimator;
    private RippleListener mListener;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A RelativeLayout does not run onDraw unless this flag is cleared, so without it no ring
        // would appear.
        setWillNotDraw(false);
        mRipplePaint.setColor(Color.argb(60, 0, 0, 0));

        mMicView = new ImageView(context);
        mMicView.setId(View.generateViewId());
        mMicView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mic));
        mMicView.setOnClickListener(v -> {
            // Taps while listening are ignored, so listening is not asked for twice.
            if (!isRippleAnimationRunning() && mListener != null)
                mListener.MicClicked();
        });
        addView(mMicView);

        mLabel = new CustomTextView(context);
        mLabel.setGravity(Gravity.CENTER);
        mLabel.setTextColor(Color.GRAY);
        mLabel.setVisibility(GONE);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Needs the id generated above. That is why the microphone gets one.
        labelParams.addRule(BELOW, mMicView.getId());
        labelParams.addRule(CENTER_HORIZONTAL);
        addView(mLabel, labelParams);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The microphone takes a quarter of the smaller side, and the label text is half of that.
        // In an 800 by 600 panel, the microphone is 150 px and the text is 75 px.
        int micSize = Math.min(w, h) / 4;
        RelativeLayout.LayoutParams micParams = new RelativeLayout.LayoutParams(micSize, micSize);
        micParams.addRule(CENTER_IN_PARENT);
        mMicView.setLayoutParams(micParams);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, micSize / 2f);
    }

    public void setListener(RippleListener listener) {
        mListener = listener;
    }

    /** true: waiting for a tap on the microphone; false: listening, shown by dots under it. */
    public void setText(boolean idle) {
        // The label is emptied and removed from layout while idle.
        mLabel.setText(idle ? "" : "• • •");
        mLabel.setVisibility(idle ? GONE : VISIBLE);
    }

    public void startRippleAnimation() {
        // A running ripple is kept rather than restarted, so rings don't jump back to the start.
        if (isRippleAnimationRunning())
            return;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(RIPPLE_DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        // Each frame only invalidates; onDraw reads the animated value itself.
        mAnimator.addUpdateListener(animation -> invalidate());
        mAnimator.start();
    }

    public void stopRippleAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Dropping the animator makes isRippleAnimationRunning false, so the next draw,
            // requested below, shows no rings.
            mAnimator = null;
        }
        invalidate();
    }

    public boolean isRippleAnimationRunning() {
        return mAnimator != null && mAnimator.isRunning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isRippleAnimationRunning())
            return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Rings start at the microphone's edge and end at the nearer side of the panel.
        float minRadius = mMicView.getWidth() / 2f;
        float maxRadius = Math.min(cx, cy);
        float phase = (float) mAnimator.getAnimatedValue();
        int baseAlpha = Color.alpha(mRipplePaint.getColor());
        // the rings start a third of a cycle apart, grow and fade out
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // Each ring's progress is offset by a third. At phase 0.5 the rings are at 0.5, 0.83
            // and 0.17, with alpha 30, 10 and 50 from a base of 60.
            float f = (phase + (float) i / RIPPLE_COUNT) % 1f;
            mRipplePaint.setAlpha((int) (baseAlpha * (1f - f)));
            canvas.drawCircle(cx, cy, minRadius + (maxRadius - minRadius) * f, mRipplePaint);
        }
        // The base alpha is read back from this paint on every frame. Restoring it here keeps the
        // rings from fading a little more each frame.
        mRipplePaint.setAlpha(baseAlpha);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator, so it does not keep invalidating a view that is no longer
        // shown.
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }

    /** The one listener of this view; the host starts speech recognition on it. */
    public interface RippleListener {
        void MicClicked();
    }
}
