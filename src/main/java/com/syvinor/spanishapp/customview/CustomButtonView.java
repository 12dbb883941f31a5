package com.syvinor.spanishapp.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import lib.core.app.listener.ButtonClickListener;

/**
 * Button built in code by setAttributes: child 0 is the background image (normal or pressed,
 * from a typed array of two drawables), child 1 the label. A tap released on the button reports
 * the button's id to the listener; a null listener makes the button inert.
 */
public class CustomButtonView extends RelativeLayout {

    private ButtonClickListener mClickListener;
    private ImageView mBackground;
    private CustomTextView mLabel;
    private int mNormalRes, mPressedRes;
    private boolean mPressedInside;

    public CustomButtonView(Context context) {
        super(context);
    }

    public CustomButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAttributes(Context context, int width, int height, ButtonClickListener listener, String text, int drawableRes, float textSize) {
        mClickListener = listener;
        removeAllViews();
        mBackground = new ImageView(context);
        mBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mBackground);
        mLabel = new CustomTextView(context);
        mLabel.setGravity(Gravity.CENTER);
        mLabel.setMaxLines(1);
        mLabel.setTextColor(Color.WHITE);
        mLabel.setText(text);
        addView(mLabel);
        applyParams(width, height, drawableRes, textSize);
    }

    /** Same as the float form, for callers that compute the text size as an int. */
    public void setAttributes(Context context, int width, int height, ButtonClickListener listener, String text, int drawableRes, int textSize) {
        setAttributes(context, width, height, listener, text, drawableRes, (float) textSize);
    }

    /** Resizes the button and changes its two backgrounds and its text size. */
    public void setViewParams(int width, int height, int drawableRes, int textSize) {
        applyParams(width, height, drawableRes, textSize);
    }

    private void applyParams(int width, int height, int drawableRes, float textSize) {
        TypedArray drawables = getResources().obtainTypedArray(drawableRes);
        mNormalRes = drawables.getResourceId(0, 0);
        mPressedRes = drawables.getResourceId(1, mNormalRes);
        drawables.recycle();
        mBackground.setImageDrawable(ContextCompat.getDrawable(getContext(), mNormalRes));
        mBackground.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        mLabel.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        mLabel.setPadding(height / 4, 0, height / 4, 0);
        mLabel.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void setText(String text) {
        mLabel.setText(text);
    }

    public String getText() {
        return mLabel.getText().toString();
    }

    /** Tints the background, keeping its shading. */
    public void setColorFilter(int color) {
        mBackground.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBackground == null || mClickListener == null)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressedInside = true;
                mBackground.setImageDrawable(ContextCompat.getDrawable(getContext(), mPressedRes));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPressedInside && (event.getX() < 0 || event.getY() < 0 || event.getX() > getWidth() || event.getY() > getHeight())) {
                    // leaving the button cancels the tap, even if the finger comes back
                    mPressedInside = false;
                    mBackground.setImageDrawable(ContextCompat.getDrawable(getContext(), mNormalRes));
                }
                return true;
            case MotionEvent.ACTION_UP:
                mBackground.setImageDrawable(ContextCompat.getDrawable(getContext(), mNormalRes));
                if (mPressedInside)
                    performClick();
                mPressedInside = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPressedInside = false;
                mBackground.setImageDrawable(ContextCompat.getDrawable(getContext(), mNormalRes));
                return true;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // Only the ButtonClickListener hears the tap (as in CustomButtonView2): a listener also
        // set with setOnClickListener would otherwise get the same tap a second time.
        if (mClickListener != null)
            mClickListener.onButtonClick(getId());
        return true;
    }
}
