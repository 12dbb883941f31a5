package com.syvinor.spanishapp.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Title text of headers and tabs. Child 0 is the text view. With a stroke the text is white and
 * outlined in the given colour; without it the text itself takes the colour.
 */
public class CustomTextDesign extends RelativeLayout {

    private final SubOutlineTextView mTextView;

    public CustomTextDesign(Context context) {
        this(context, null);
    }

    public CustomTextDesign(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextView = new SubOutlineTextView(context);
        mTextView.setMaxLines(1);
        addView(mTextView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void SetAttributes(Context context, int textSize, String text, int strokeColor) {
        SetAttributes(context, textSize, text, strokeColor, true);
    }

    public void SetAttributes(Context context, int textSize, String text, int color, boolean withStroke) {
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTextView.setText(text);
        mTextView.setTextColor(withStroke ? Color.WHITE : color);
        mTextView.setOutLineColor(withStroke ? color : 0);
    }

    public void SetSelectedColor(CustomTextDesign view, int textSize, String text, int color, boolean withStroke) {
        view.SetAttributes(getContext(), textSize, text, color, withStroke);
    }

    /** Changes only the text; size and colours stay as last set. */
    public void setTextAttributes(CustomTextDesign view, String text) {
        view.mTextView.setText(text);
    }

    public void setSingleLine(boolean singleLine, boolean ellipsize) {
        mTextView.setSingleLine(singleLine);
        mTextView.setEllipsize(ellipsize ? TextUtils.TruncateAt.END : null);
    }
}
