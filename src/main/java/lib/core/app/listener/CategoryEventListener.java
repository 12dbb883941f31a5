package lib.core.app.listener;

import android.view.MotionEvent;

import app.ui.category.CategoryAdapter;

/**
 * Category list events: a horizontal swipe over the list, and a download request that passed
 * its checks.
 */
public interface CategoryEventListener {

    void OnSwipeHorizontal(int action, MotionEvent event, int touchSlop);

    void onVerified(CategoryAdapter.CategoryViewHolder holder, int position, String videoTag, int status);
}
