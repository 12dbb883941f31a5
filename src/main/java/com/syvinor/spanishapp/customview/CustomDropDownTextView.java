/*
 * Shows one chosen string from a list and, on tap, opens a popup list under the view from which a
 * new item can be picked. Most setters only store a value; refresh, refreshBg and refreshIndicator
 * push the stored values into the child views, while showDD reads them afresh each time it builds
 * the popup, so a change made while the list is open shows at the next opening. Each popup row
 * calls onItemChosen, which closes the popup, stores the new position and redraws the text before
 * the callback hears the choice. The popup is also closed when the view leaves its window.
 */
package com.syvinor.spanishapp.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * A drop-down: the selected item with a start drawable and an arrow, and on tap a list of the
 * items under it. Built with the chained setters; refresh, refreshBg and refreshIndicator apply
 * them. The callback hears taps (onTapped), the list opening and closing (onStateChange) and a
 * new choice (onItemChanged), each with this view's id.
 */
public class CustomDropDownTextView extends RelativeLayout {

    /** Set while the list behind is being dragged; taps are then ignored. */
    public boolean isRViewScrollStateChanged;

    /**
     * Holds the text and the arrow and fills this view, so a tap anywhere on it reaches the click
     * listener set in the constructor.
     */
    private final RelativeLayout mTextLyt;
    private final CustomTextView mTextView;
    /**
     * Given a generated id in the constructor so the text's START_OF rule can refer to it.
     */
    private final ImageView mIndicatorView;
    private DropDownCallback mCallback;
    /**
     * Null until the first showDD; each opening builds a new window and replaces it.
     */
    private PopupWindow mPopup;
    private ArrayList<String> mItems = new ArrayList<>();
    /**
     * -1 means nothing selected: the text is then empty and no popup row is marked.
     */
    private int mSelPos = -1;
    private Drawable mIndicator, mDrawableLeft;
    /**
     * Zero in either field means unset: colour 0 leaves the arrow untinted and size 0 keeps its
     * wrap-content size.
     */
    private int mIndicatorColor, mIndicatorSize;
    /**
     * Pixel sizes, where zero means unset: item height falls back to the view's height, item text
     * size to the view's text size, stroke width 0 draws no stroke and divider height 0 draws no
     * dividers.
     */
    private int mItemHeight, mItemPadding, mItemTextSize, mCornerRadius, mStrokeWidth, mDividerHeight, mYOffset;
    private float mViewTextSize;
    private int mTextColor = Color.BLACK, mBgColor = Color.TRANSPARENT, mStrokeColor = Color.TRANSPARENT;
    private int mItemTextColor = Color.BLACK, mItemTextSelColor = Color.BLACK, mItemBgColor = Color.WHITE;
    /**
     * mTickBgColor stays 0 unless set, which means no dot is drawn on the selected row.
     */
    private int mItemBgSelColor = Color.LTGRAY, mItemHighlightColor = Color.LTGRAY, mDividerColor = Color.LTGRAY, mTickBgColor;
    private boolean mShowDDOnTapped = true, mDDClickable = true;

    public CustomDropDownTextView(Context context) {
        this(context, null);
    }

    public CustomDropDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextLyt = new RelativeLayout(context);
        addView(mTextLyt, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTextView = new CustomTextView(context);
        mTextView.setMaxLines(1);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        mIndicatorView = new ImageView(context);
        mIndicatorView.setId(View.generateViewId());
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The text ends where the arrow starts, so a long item is cut before it runs under the
        // arrow.
        textParams.addRule(START_OF, mIndicatorView.getId());
        mTextLyt.addView(mTextView, textParams);
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_END);
        indicatorParams.addRule(CENTER_VERTICAL);
        mTextLyt.addView(mIndicatorView, indicatorParams);
        setOnClickListener(v -> onTap());
    }

    /**
     * The callback hears every tap not ignored, before the list toggles; with mShowDDOnTapped
     * false a tap can still close an open list but never opens one.
     */
    private void onTap() {
        if (isRViewScrollStateChanged)
            return;
        if (mCallback != null)
            mCallback.onTapped(getId());
        if (isDDVisible())
            dismissDD();
        else if (mShowDDOnTapped)
            showDD();
    }

    public CustomDropDownTextView setCallback(DropDownCallback callback) {
        mCallback = callback;
        return this;
    }

    public CustomDropDownTextView setIndicator(Drawable indicator) {
        // mutate gives this view its own drawable state, so changes made through this view are not
        // shared with other users of the same resource.
        mIndicator = indicator != null ? indicator.mutate() : null;
        return this;
    }

    public CustomDropDownTextView setIndicatorColor(int color) {
        mIndicatorColor = color;
        return this;
    }

    public CustomDropDownTextView resizeIndicator(int size) {
        mIndicatorSize = size;
        return this;
    }

    public CustomDropDownTextView refreshIndicator() {
        mIndicatorView.setImageDrawable(mIndicator);
        if (mIndicatorColor != 0)
            mIndicatorView.setColorFilter(mIndicatorColor, PorterDuff.Mode.SRC_IN);
        // The end margin is read from mItemPadding at this moment, so setItemPadding has to come
        // before refreshIndicator for the arrow to get it.
        if (mIndicatorSize > 0) {
            LayoutParams params = (LayoutParams) mIndicatorView.getLayoutParams();
            params.width = mIndicatorSize;
            params.height = mIndicatorSize;
            params.setMarginEnd(mItemPadding);
            mIndicatorView.setLayoutParams(params);
        }
        return this;
    }

    public CustomDropDownTextView setItemHeight(int height) {
        mItemHeight = height;
        return this;
    }

    public CustomDropDownTextView setCornerRadius(int radius) {
        mCornerRadius = radius;
        return this;
    }

    public CustomDropDownTextView setViewTextSize(int unit, float size) {
        // Converted to pixels once, for example 16 in SP units scaled by the display metrics, and
        // kept so createItem can reuse the same pixel size for the rows.
        mViewTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mViewTextSize);
        return this;
    }

    public CustomDropDownTextView setViewTextSize(int unit, int size) {
        return setViewTextSize(unit, (float) size);
    }

    /** Text size of the list items, in pixels; without it they use the view's text size. */
    public CustomDropDownTextView setItemTextSize(int size) {
        mItemTextSize = size;
        return this;
    }

    public CustomDropDownTextView setStrokeWidth(int width) {
        mStrokeWidth = width;
        return this;
    }

    public CustomDropDownTextView setStrokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public CustomDropDownTextView setItemPadding(int padding) {
        mItemPadding = padding;
        return this;
    }

    /** Applies the item padding to the view's own text. */
    public CustomDropDownTextView setViewPadding() {
        // Reads mItemPadding when called, so setItemPadding must run first.
        mTextView.setPadding(mItemPadding, 0, mItemPadding, 0);
        mTextView.setCompoundDrawablePadding(mItemPadding);
        return this;
    }

    public CustomDropDownTextView setDividerHeight(int height) {
        mDividerHeight = height;
        return this;
    }

    public CustomDropDownTextView setDividerColor(int color) {
        mDividerColor = color;
        return this;
    }

    /** false: choosing the item already selected only closes the list, without a callback. */
    public CustomDropDownTextView setDDClickable(boolean clickable) {
        mDDClickable = clickable;
        return this;
    }

    public CustomDropDownTextView setItemTextColor(int color) {
        mItemTextColor = color;
        return this;
    }

    public CustomDropDownTextView setItemTextSelColor(int color) {
        mItemTextSelColor = color;
        return this;
    }

    public CustomDropDownTextView setItemHighlightColor(int color) {
        mItemHighlightColor = color;
        return this;
    }

    public CustomDropDownTextView setItemBgColor(int color) {
        mItemBgColor = color;
        return this;
    }

    public CustomDropDownTextView setItemBgSelColor(int color) {
        mItemBgSelColor = color;
        return this;
    }

    public CustomDropDownTextView setBgColor(int color) {
        mBgColor = color;
        return this;
    }

    /** Colour of the dot that marks the selected item in the list. */
    public CustomDropDownTextView setTickBgColor(int color) {
        mTickBgColor = color;
        return this;
    }

    public CustomDropDownTextView setTextColor(int color) {
        mTextColor = color;
        return this;
    }

    /** The items of the list; the one at selPos is shown at once. */
    public CustomDropDownTextView setDDList(ArrayList<String> items, int selPos) {
        // A null list becomes an empty one, for which showDD never opens; a non-null list is kept
        // as the same object, so later changes to it show in the next popup.
        mItems = items != null ? items : new ArrayList<>();
        mSelPos = selPos;
        mTextView.setText(mSelPos >= 0 && mSelPos < mItems.size() ? mItems.get(mSelPos) : "");
        return this;
    }

    public CustomDropDownTextView setTextAtPos(int pos) {
        // Only stores the position; the shown text changes at the next refresh.
        mSelPos = pos;
        return this;
    }

    public CustomDropDownTextView setDrawableLeft(int drawableRes) {
        // Resource 0 clears the drawable rather than looking it up.
        return setDrawableLeft(drawableRes != 0 ? ContextCompat.getDrawable(getContext(), drawableRes) : null);
    }

    /** The drawable is shown before the text, as tall as 60% of the item height. */
    public CustomDropDownTextView setDrawableLeft(Drawable drawable) {
        mDrawableLeft = drawable;
        return this;
    }

    /** Shows the selected item's text, colour and start drawable. */
    public CustomDropDownTextView refresh() {
        mTextView.setText(mSelPos >= 0 && mSelPos < mItems.size() ? mItems.get(mSelPos) : "");
        mTextView.setTextColor(mTextColor);
        if (mDrawableLeft != null) {
            // With an item height of 50 the drawable is 30 tall; a 24 by 48 intrinsic size then
            // scales to 30 / 24 * 48 = 60 wide. Without an item height, 60% of the intrinsic
            // height is used.
            int height = (int) ((mItemHeight > 0 ? mItemHeight : mDrawableLeft.getIntrinsicHeight()) * 0.6f);
            int width = mDrawableLeft.getIntrinsicHeight() > 0
                    ? (int) ((float) height / mDrawableLeft.getIntrinsicHeight() * mDrawableLeft.getIntrinsicWidth()) : height;
            mDrawableLeft.setBounds(0, 0, width, height);
        }
        // A null drawable here removes any earlier start drawable.
        mTextView.setCompoundDrawablesRelative(mDrawableLeft, null, null, null);
        return this;
    }

    public CustomDropDownTextView refreshBg() {
        // The view's own background gets the stroke; roundRect adds it only when a positive stroke
        // width was set.
        setBackground(roundRect(mBgColor, true));
        return this;
    }

    private GradientDrawable roundRect(int color, boolean stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(mCornerRadius);
        if (stroke && mStrokeWidth > 0)
            drawable.setStroke(mStrokeWidth, mStrokeColor);
        return drawable;
    }

    public void setShowDDOnTapped(boolean show) {
        mShowDDOnTapped = show;
    }

    public boolean canShowDDOnTapped() {
        return mShowDDOnTapped;
    }

    /** Vertical offset of the list from the bottom of this view. */
    public void setYOffSet(int offset) {
        mYOffset = offset;
    }

    public boolean isDDVisible() {
        return mPopup != null && mPopup.isShowing();
    }

    public void dismissDD() {
        if (isDDVisible())
            mPopup.dismiss();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closes the popup before the view leaves its window, so the list does not stay on screen
        // anchored to a detached view.
        dismissDD();
        super.onDetachedFromWindow();
    }

    public void showDD() {
        // Does nothing without items or while the view has no window token, since the popup is
        // anchored to this view.
        if (isDDVisible() || mItems.isEmpty() || getWindowToken() == null)
            return;
        int itemHeight = mItemHeight > 0 ? mItemHeight : getHeight();
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < mItems.size(); i++) {
            // Dividers go between rows only, never above the first.
            if (i > 0 && mDividerHeight > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(mDividerColor);
                list.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDividerHeight));
            }
            list.addView(createItem(i, itemHeight), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(list);
        // The list background carries the stroke and rounded corners; clipping to the outline
        // keeps the square row backgrounds inside those corners.
        scroll.setBackground(roundRect(mItemBgColor, true));
        scroll.setClipToOutline(true);
        // at most six rows show at once; the rest scroll
        int height = Math.min(mItems.size(), 6) * (itemHeight + mDividerHeight);
        // The popup is focusable, so it takes touches and key events while open.
        mPopup = new PopupWindow(scroll, getWidth(), height, true);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // close it.
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup.setOutsideTouchable(true);
        // Runs on every closing, whether by a choice, a touch outside, a second tap on the view or
        // dismissDD.
        mPopup.setOnDismissListener(() -> {
            if (mCallback != null)
                mCallback.onStateChange(getId(), false);
        });
        mPopup.showAsDropDown(this, 0, mYOffset);
        if (mCallback != null)
            mCallback.onStateChange(getId(), true);
    }

    /**
     * Builds the row for position pos; protected so a subclass can change how rows look.
     */
    protected CustomTextView createItem(final int pos, int itemHeight) {
        boolean selected = pos == mSelPos;
        CustomTextView item = new CustomTextView(getContext());
        item.setText(mItems.get(pos));
        item.setMaxLines(1);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(mItemPadding, 0, mItemPadding, 0);
        // Size falls back from the item size to the view's text size to 40% of the row height, for
        // example 20 px for a 50 px row.
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemTextSize > 0 ? mItemTextSize : (mViewTextSize > 0 ? mViewTextSize : itemHeight * 0.4f));
        item.setTextColor(selected ? mItemTextSelColor : mItemTextColor);
        StateListDrawable background = new StateListDrawable();
        // The pressed state is added first because a StateListDrawable uses the first matching
        // state, and the empty set matches every state.
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(mItemHighlightColor));
        background.addState(new int[]{}, new ColorDrawable(selected ? mItemBgSelColor : Color.TRANSPARENT));
        item.setBackground(background);
        // The dot is 30% of the row height, for example 15 px for a 50 px row, drawn at the row's
        // end.
        if (selected && mTickBgColor != 0) {
            GradientDrawable tick = new GradientDrawable();
            tick.setShape(GradientDrawable.OVAL);
            tick.setColor(mTickBgColor);
            int size = (int) (itemHeight * 0.3f);
            tick.setSize(size, size);
            item.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, tick, null);
        }
        item.setOnClickListener(v -> onItemChosen(pos));
        return item;
    }

    private void onItemChosen(int pos) {
        // changed is taken before anything else, and the callback hears onStateChange(false) from
        // the dismissal before onItemChanged.
        boolean changed = pos != mSelPos;
        dismissDD();
        // With mDDClickable true, the default, picking the current item again still refreshes and
        // reports it.
        if (!changed && !mDDClickable)
            return;
        mSelPos = pos;
        refresh();
        if (mCallback != null)
            mCallback.onItemChanged(getId(), pos, mItems.get(pos));
    }

    /**
     * Each method receives the view's id, so one callback can serve several drop-downs.
     */
    public interface DropDownCallback {
        void onItemChanged(int viewId, int position, String item);

        void onStateChange(int viewId, boolean isOpen);

        void onTapped(int viewId);
    }
}
