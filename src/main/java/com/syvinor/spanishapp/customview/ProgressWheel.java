/*
 * A busy indicator that draws a 270° arc and turns it. Each onDraw advances the start angle by the
 * time since the previous draw, and then requests the next frame while the view is visible. The
 * loop keeps running by itself until the view stops being visible.
 */
package com.syvinor.spanishapp.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Busy indicator: an arc that keeps turning while the view is shown.
 */
public class ProgressWheel extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mStartAngle;
    private long mLastDrawTime;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.WHITE);
    }

    public void setProgressColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the smaller side, so the arc stays round in any aspect ratio.
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0)
            return;
        float stroke = size / 10f;
        mPaint.setStrokeWidth(stroke);
        // The box is inset by the stroke width on every side, so the stroke stays inside the view.
        // With a side of 100, the stroke is 10 and the arc's box is 80 square.
        float left = (getWidth() - size) / 2f + stroke;
        float top = (getHeight() - size) / 2f + stroke;
        mBounds.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        long now = System.currentTimeMillis();
        // one turn a second
        if (mLastDrawTime > 0)
            mStartAngle = (mStartAngle + (now - mLastDrawTime) * 0.36f) % 360f;
        // The first draw after a reset only records the time, so the angle does not jump.
        mLastDrawTime = now;
        canvas.drawArc(mBounds, mStartAngle, 270f, false, mPaint);
        // This checks only this view's own visibility flag.
        if (getVisibility() == VISIBLE)
            postInvalidateOnAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Resetting the time keeps the arc from jumping by the whole time it was hidden.
        mLastDrawTime = 0;
        if (visibility == VISIBLE)
            invalidate();
    }
}
