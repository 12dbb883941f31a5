/*
 * Feeds every touch event from either entry point into one GestureDetector, whose onFling decides
 * whether a gesture was a horizontal swipe and which way. A swipe must be mostly horizontal and
 * beat both the distance and the speed thresholds. After release, the detector and listener are
 * null, so later events reach neither.
 */
package base.common.core.listener.swipe;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports horizontal flings as swipes, for plain views (setOnTouchListener) and for RecyclerViews
 * (addOnItemTouchListener). Only the down event on a non-clickable plain view is consumed, so clicks and scrolling still work.
 */
public class RecyclerSwipeTouchListener implements View.OnTouchListener, RecyclerView.OnItemTouchListener {
    private static final int MIN_DISTANCE_PX = 100;
    private static final int MIN_VELOCITY_PX = 100;

    public interface SwipeListener {
        void onSwipeLeft();

        void onSwipeRight();
    }

    private GestureDetector gestureDetector;
    private SwipeListener listener;

    public RecyclerSwipeTouchListener(Context context, SwipeListener swipeListener) {
        listener = swipeListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Both callers ignore what onTouchEvent returns, so this return value does not
                // decide whether an event is consumed.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 is null when the detector did not see the down event that started the
                // gesture; no swipe is reported then.
                if (e1 == null || listener == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Example: dx = -150, dy = 40 and velocityX = -800 passes all three tests and
                // gives onSwipeLeft; dx = 80 fails the 100 px distance and reports nothing.
                if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > MIN_DISTANCE_PX && Math.abs(velocityX) > MIN_VELOCITY_PX) {
                    if (dx > 0) {
                        listener.onSwipeRight();
                    } else {
                        listener.onSwipeLeft();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        // Taking the down event of a non-clickable view makes that view receive the rest of the
        // gesture, so the move and up events reach the detector; clickable views receive them
        // anyway, and returning false leaves their own click handling running.
        return gestureDetector != null && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && !v.isClickable() && !v.isLongClickable();
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(e);
        }
        // The RecyclerView is never intercepted, so it keeps scrolling and its children keep their
        // clicks; the detector only watches.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /** Drops the listener; later touches report nothing. */
    public void release() {
        // Once both are null, onTouch only returns false and onInterceptTouchEvent feeds nothing.
        listener = null;
        gestureDetector = null;
    }
}
