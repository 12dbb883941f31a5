package com.syvinor.spanishapp.utility;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout that pads both ends equally when all items together are narrower than the parent,
 * so they sit centred.
 */
public class CenterItemLayoutManager extends LinearLayoutManager {
    private final int itemWidth;
    private final int parentWidth;
    private final int numItems;

    public CenterItemLayoutManager(Context context, @RecyclerView.Orientation int orientation, int parentWidth, int itemWidth, int numItems) {
        super(context, orientation, false);

        this.parentWidth = parentWidth;
        this.itemWidth = itemWidth;
        this.numItems = numItems;
    }

    @Override
    public int getPaddingLeft() {
        // E.g. parent 1000, three items of 200: round(500 - 300) = 200 on each side. Equal or
        // wider content keeps the normal padding.
        if (parentWidth <= itemWidth * numItems)// if all elements can't fit in the width of parent
            return super.getPaddingLeft();
        else  // if they can fit then calculate padding to centre them
            return Math.round(parentWidth / 2f - itemWidth * numItems / 2f);
    }

    @Override
    public int getPaddingRight() {
        // Mirrors the left value so the content stays centred.
        return getPaddingLeft();
    }
}
