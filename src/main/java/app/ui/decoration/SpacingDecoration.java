package app.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The same offsets around every item of a RecyclerView.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int left, top, right, bottom;

    public SpacingDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** horizontal on the left and right, vertical on the top and bottom. */
    public SpacingDecoration(int horizontal, int vertical) {
        this(horizontal, vertical, horizontal, vertical);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
