/*
 * Pins the header of the expanded group at the top of the first visible row while that group's
 * children scroll under it. dispatchDraw decides on every frame whether to pin, draws the header
 * view itself on the canvas, and records which group is pinned and where its bottom edge is.
 * dispatchTouchEvent reads that record to claim taps on the drawn header. onFloatingGroupClick
 * then handles the tap the way a tap on the group's own row is handled.
 */
package com.syvinor.spanishapp.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list whose open group keeps its header pinned at the top while its children scroll
 * under it; the next group's header pushes it up. A tap on the pinned header acts like a tap on
 * the group's own header.
 */
public class FloatingGroupExpandableListView extends ExpandableListView {

    /**
     * Kept because the header view is built from the adapter on every draw.
     */
    private ExpandableListAdapter mAdapter;
    /**
     * Kept so a tap on the pinned header reaches the same listener as a tap on the real row.
     */
    private OnGroupClickListener mGroupClickListener;
    /**
     * Reused as the convertView on each draw. setAdapter clears it, so a view from an old adapter
     * is never passed to a new one.
     */
    private View mFloatingView;
    /**
     * Pinned group on the last draw, or -1 when nothing is pinned. Touch handling relies on this
     * value.
     */
    private int mFloatingGroup = -1;
    /**
     * Bottom edge of the pinned header in view coordinates. Taps above it belong to the pinned
     * header.
     */
    private int mFloatingBottom;
    /**
     * Set when a gesture starts on the pinned header. While it is set, every event of that gesture
     * is kept from the list.
     */
    private boolean mFloatingTouched;

    public FloatingGroupExpandableListView(Context context) {
        super(context);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter;
        mFloatingView = null;
    }

    @Override
    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        super.setOnGroupClickListener(onGroupClickListener);
        mGroupClickListener = onGroupClickListener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Cleared first, so an early return leaves nothing pinned and taps go to the list.
        mFloatingGroup = -1;
        if (mAdapter == null || getChildCount() == 0)
            return;
        int firstPos = getFirstVisiblePosition();
        // Packed group and child position of the first visible flat row.
        long packed = getExpandableListPosition(firstPos);
        int group = getPackedPositionGroup(packed);
        if (group < 0 || !isGroupExpanded(group))
            return;
        // the group's own header is fully on screen: nothing to pin
        if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_GROUP && getChildAt(0).getTop() >= getPaddingTop())
            return;
        // Built as an expanded group header, because only expanded groups are pinned.
        mFloatingView = mAdapter.getGroupView(group, true, mFloatingView, this);
        // Exactly as wide as the list's content area, and as tall as it wants to be.
        mFloatingView.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Laid out at the origin. The canvas translation below places it on screen.
        mFloatingView.layout(0, 0, mFloatingView.getMeasuredWidth(), mFloatingView.getMeasuredHeight());
        int offset = 0;
        if (group + 1 < mAdapter.getGroupCount()) {
            int nextFlat = getFlatListPosition(getPackedPositionForGroup(group + 1));
            View next = getChildAt(nextFlat - firstPos);
            if (next != null)
                offset = Math.min(0, next.getTop() - getPaddingTop() - mFloatingView.getMeasuredHeight());
        }
        mFloatingGroup = group;
        mFloatingBottom = getPaddingTop() + offset + mFloatingView.getMeasuredHeight();
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        mFloatingView.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A gesture counts as a header tap only if it goes down while a header is pinned
                // and above that header's bottom edge.
                mFloatingTouched = mFloatingGroup >= 0 && ev.getY() < mFloatingBottom;
                break;
            case MotionEvent.ACTION_UP:
                if (mFloatingTouched) {
                    mFloatingTouched = false;
                    // The up event must also land on the header, so dragging off the header
                    // cancels the click. The gesture is still consumed either way.
                    if (mFloatingGroup >= 0 && ev.getY() < mFloatingBottom)
                        onFloatingGroupClick(mFloatingGroup);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mFloatingTouched = false;
                break;
        }
        // While a header gesture is active, super never receives its events, so the row drawn
        // under the header neither scrolls nor clicks.
        return mFloatingTouched || super.dispatchTouchEvent(ev);
    }

    private void onFloatingGroupClick(int group) {
        // The listener decides first. Returning true stops the default handling.
        boolean handled = mGroupClickListener != null
                && mGroupClickListener.onGroupClick(this, mFloatingView, group, mAdapter.getGroupId(group));
        if (!handled) {
            if (isGroupExpanded(group))
                collapseGroup(group);
            else
                expandGroup(group);
            // After the toggle, selects the group so the list moves to its header.
            setSelectedGroup(group);
        }
    }
}
