/*
 * Draws a rounded panel in two colors. setAttributes stores the size and calls initialize, which
 * sizes this view, gives it a rounded background and inserts a child view at index 0 with a second
 * rounded color. The child is 98.5% of the height, so 1.5% of the outer color stays visible.
 */
package com.syvinor.spanishapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.utility.DrawableUtils;

public class CustomPanelView extends RelativeLayout {

    private int mWidth, mHeight;

    public CustomPanelView(Context context) {
        super(context);
    }

    public CustomPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Relies on mWidth and mHeight from setAttributes; called on its own, both are 0. The corner
     * radius is 3.5% of the width, so 400 px gives 14. Index 0 keeps the layer behind every other
     * child.
     */
    public void initialize(int mViewBackgroundColor, int mCustomcolor){

        LayoutParamsHelper.INSTANCE.setRelativeParams(this, mWidth, mHeight);
        float Radius = (float) mWidth * 0.035f;
        setBackground(DrawableUtils.draw(getContext(), mViewBackgroundColor, new float[]{Radius, Radius, Radius, Radius, Radius, Radius, Radius, Radius}));

        View view = new View(getContext());
        addView(view, 0);

        int childHeight = (int)((float)mHeight * 0.985f);

        LayoutParamsHelper.INSTANCE.setRelativeParams(view, mWidth, childHeight);
        view.setBackground(DrawableUtils.draw(getContext(), mCustomcolor, new float[]{Radius, Radius, Radius, Radius, Radius, Radius, Radius, Radius}));
    }

    public void setAttributes(int mSetWidth, int mSetHeight, int mViewBackgroundColor, int mCustomColor){
        mWidth = mSetWidth;
        mHeight = mSetHeight;
        initialize(mViewBackgroundColor, mCustomColor);
    }
}
