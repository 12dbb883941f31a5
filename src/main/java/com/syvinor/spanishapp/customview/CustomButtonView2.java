/*
 * Builds a two-part push button (an icon in a container on the left, a text label to its right)
 * sized from a caller-supplied width and height, and animates it by hand from raw touch events.
 * setAttributes must run first: it stores the size, margins, listener and the two background
 * drawables, then calls initialize, which creates the children. onTouch relies on that child
 * order, with child 0 the icon container and child 1 the label. On press it swaps in the pressed
 * background and shifts both children down. Leaving the bounds or a cancel restores the normal
 * look and suppresses the click. A release still inside reports the view id to the listener.
 */
package com.syvinor.spanishapp.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import lib.core.app.listener.ButtonClickListener;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;

public class CustomButtonView2 extends RelativeLayout implements View.OnTouchListener {

    private int mButtonWidth, mButtonHeight;
    private Context mContext;
    private int leftMargin, topMargin, rightMargin, bottomMargin;
    private ButtonClickListener mClickListener;
    private String mText;
    private int mImgIcon;
    private int mId;
    /**
     * Two background resource ids read from the typed array in setAttributes: index 0 is the
     * normal state and index 1 the pressed state.
     */
    private int[] mDrawable;
    /**
     * The view's bounds in parent coordinates, captured on ACTION_DOWN; ACTION_MOVE tests finger
     * positions against it, so a gesture must start with a down event.
     */
    private Rect rect;
    /**
     * Set once the finger leaves the bounds or the gesture is cancelled, so the following
     * ACTION_UP fires no click; ACTION_DOWN resets it.
     */
    private boolean ignore = false;

    public CustomButtonView2(Context context) {
        super(context);
    }

    public CustomButtonView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButtonView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initialize() {
        // The label's auto text size is 30% of the button height, e.g. a 100 px tall button gives
        // 30 px.
        float mSize = mButtonHeight * 0.3f;
        setOnTouchListener(this);
        setId(mId);
        setBackground(ContextCompat.getDrawable(mContext, mDrawable[0]));
        LayoutParamsHelper.INSTANCE.setLinearLayoutParams(this, mButtonWidth, mButtonHeight, leftMargin, topMargin, rightMargin, bottomMargin, 0);

        RelativeLayout iconParent = new RelativeLayout(mContext);
        addView(iconParent);
        // Icon container geometry as fractions of the button. For 300x100: 81x89, left margin 6
        // (6.6 truncated) and top margin 3 (3.8 truncated).
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(iconParent, (int) (mButtonHeight * 0.81f), (int) (mButtonHeight * 0.89f), (int) (mButtonWidth * 0.022f), (int) (mButtonHeight * 0.038f), 0, 0, 0, 0, 0, 0);
        // A derived id that the label's RIGHT_OF rule below refers to; it differs from mId only
        // when mId is not zero.
        iconParent.setId(mId * 10);

        ImageView mIcon = new ImageView(mContext);
        mIcon.setBackground(ContextCompat.getDrawable(mContext, mImgIcon));
        iconParent.addView(mIcon);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mIcon, (int) (mButtonHeight * 0.5f), (int) (mButtonHeight * 0.5f), 0, 0, 0, 0, CENTER_IN_PARENT, 0, 0, 0);

        CustomTextView mTextView = new CustomTextView(mContext);

        TextViewCompat.setTextAppearance(mTextView, R.style.CustomTextStyle);

        mTextView.setText(mText);
        mTextView.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));

        mTextView.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        addView(mTextView);

        // For a 300x100 button the label is 198x88 (300/1.51 and 100/1.127, both truncated), with
        // an 18 px left gap, centred vertically and placed right of the icon container.
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(
                mTextView,
                (int) (mButtonWidth / 1.51f),
                (int) (mButtonHeight / 1.127f),
                (int) (mButtonWidth / 16.6f),
                0,
                0,
                0,
                RelativeLayout.CENTER_VERTICAL,
                0,
                RelativeLayout.RIGHT_OF,
                iconParent.getId());
    }

    /**
     * Every field that initialize and onTouch read is assigned before initialize runs. drawableRes
     * must be an array resource whose first two entries are drawables; a missing entry makes
     * getResourceId return 0.
     */
    public void setAttributes(Context context, int width, int height, ButtonClickListener listener, int iconDrawable, int id, String text, int drawableRes, int left, int top, int right, int bottom) {
        mContext = context;
        mButtonHeight = height;
        mButtonWidth = width;

        mClickListener = listener;
        mText = text;
        mImgIcon = iconDrawable;
        mId = id;

        TypedArray mDrawableRes = context.getResources().obtainTypedArray(drawableRes);
        mDrawable = new int[]{mDrawableRes.getResourceId(0, 0), mDrawableRes.getResourceId(1, 0)};
        mDrawableRes.recycle();

        leftMargin = left;
        topMargin = top;
        rightMargin = right;
        bottomMargin = bottom;

        initialize();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View container, MotionEvent event) {
        final int action = event.getActionMasked();
        int param;
        ViewGroup mViewGroup = (ViewGroup) container;
        // Top of the label, the resting Y used for both children: press moves them to this plus an
        // offset, and the other branches put them back at this value.
        param = mViewGroup.getChildAt(1).getTop();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                rect = new Rect(container.getLeft(), container.getTop(), container.getRight(), container.getBottom());
                ignore = false;
                mViewGroup.setBackground(ContextCompat.getDrawable(mContext, mDrawable[1]));
                // Press offset is the height divided by 14.3, e.g. about 7 px for a 100 px button.
                mViewGroup.getChildAt(0).setY(param + (mButtonHeight / 14.3f));
                mViewGroup.getChildAt(1).setY(param + (mButtonHeight / 14.3f));
                break;

            case MotionEvent.ACTION_MOVE:
                // getX/getY are relative to this view, so adding its left/top converts them into
                // the parent coordinates stored in rect.
                if (!rect.contains(container.getLeft() + (int) event.getX(), container.getTop() + (int) event.getY())) {
                    // finger left the button: restore the normal state and drop the click
                    mViewGroup.setBackground(ContextCompat.getDrawable(mContext, mDrawable[0]));
                    mViewGroup.getChildAt(0).setY(param);
                    mViewGroup.getChildAt(1).setY(param);
                    ignore = true;
                    return false;
                }
                break;

            // A cancelled gesture restores the normal look and marks the gesture ignored, so no
            // click is reported.
            case MotionEvent.ACTION_CANCEL:
                mViewGroup.setBackground(ContextCompat.getDrawable(mContext, mDrawable[0]));
                mViewGroup.getChildAt(0).setY(param);
                mViewGroup.getChildAt(1).setY(param);
                ignore = true;
                break;

            case MotionEvent.ACTION_UP:
                // Returning false here skips the click when the finger had left the button; the
                // visuals were already restored at that point.
                if (ignore) {
                    return false;
                }
                mViewGroup.setBackground(ContextCompat.getDrawable(mContext, mDrawable[0]));
                mViewGroup.getChildAt(0).setY(param);
                mViewGroup.getChildAt(1).setY(param);
                // Reports this view's own id, set from mId in initialize.
                mClickListener.onButtonClick(mViewGroup.getId());
                break;
        }

        return true;
    }
}
