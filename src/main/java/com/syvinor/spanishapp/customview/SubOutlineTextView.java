package com.syvinor.spanishapp.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Text with an outline: each draw first paints the text stroked in the outline colour, then filled
 * in the text colour on top. Without an outline colour it draws like a plain text view.
 */
public class SubOutlineTextView extends CustomTextView {

    private int mOutlineColor;
    private boolean mDrawingOutline;

    public SubOutlineTextView(Context context) {
        super(context);
    }

    public SubOutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOutLineColor(int color) {
        mOutlineColor = color;
        invalidate();
    }

    @Override
    public void invalidate() {
        // setTextColor inside onDraw would otherwise schedule another draw, without end
        if (!mDrawingOutline)
            super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mOutlineColor != 0) {
            mDrawingOutline = true;
            ColorStateList textColors = getTextColors();
            Paint paint = getPaint();
            setTextColor(mOutlineColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(Math.max(2f, getTextSize() / 8f));
            super.onDraw(canvas);
            setTextColor(textColors);
            paint.setStyle(Paint.Style.FILL);
            mDrawingOutline = false;
        }
        super.onDraw(canvas);
    }
}
