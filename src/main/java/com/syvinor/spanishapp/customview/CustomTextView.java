/*
 * Fits the text to the view by shrinking its size. setAutoTextSize stores the largest size in
 * pixels. After that, every size change and text change runs fitText, which tries sizes from the
 * largest downward until fits accepts one, and then applies that size. fits measures on a copy of
 * the view's paint, so the trial sizes never change what is drawn.
 */
package com.syvinor.spanishapp.customview;

import android.content.Context;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view. setAutoTextSize gives the largest size the text may have; the text is
 * shrunk, a pixel at a time, until it fits the width (and height) the view was laid out with.
 */
public class CustomTextView extends AppCompatTextView {

    /**
     * Largest size in pixels. It stays 0 until setAutoTextSize is called, and 0 keeps fitText from
     * changing anything.
     */
    private float mMaxTextSizePx;

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAutoTextSize(int unit, float size) {
        // Converts the size to pixels with the display metrics; for example, 20 in
        // COMPLEX_UNIT_DIP at density 2 gives 40.
        mMaxTextSizePx = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        fitText(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText(w, h);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(getWidth(), getHeight());
    }

    /** Without setAutoTextSize nothing changes; before layout the largest size is used. */
    private void fitText(int width, int height) {
        if (mMaxTextSizePx <= 0)
            return;
        float size = mMaxTextSizePx;
        // Room left inside the compound paddings. Before layout the width is 0 or less, so the
        // loop is skipped and the largest size is applied.
        int availWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int availHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (availWidth > 0 && getText() != null) {
            String text = getText().toString();
            // Steps down one pixel at a time and stops at 1 even if that size does not fit. With a
            // largest size of 20 and text that first fits at 14, sizes 20 down to 14 are measured
            // and 14 is set.
            while (size > 1 && !fits(text, size, availWidth, availHeight))
                size -= 1;
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private boolean fits(String text, float size, int width, int height) {
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        if (getMaxLines() == 1)
            return paint.measureText(text) <= width && (height <= 0 || paint.getFontSpacing() <= height);
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width).build();
        // Wrapped text must fit the height and, when a line limit is set, the line count.
        // getMaxLines() returns -1 when no limit in lines was set, which passes the check.
        return (height <= 0 || layout.getHeight() <= height) && (getMaxLines() < 1 || layout.getLineCount() <= getMaxLines());
    }
}
