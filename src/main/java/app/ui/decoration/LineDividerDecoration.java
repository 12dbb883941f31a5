package app.ui.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public class LineDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint;

    /**
     * @param color        color to be assigned to the line divider
     * @param strokeWidth  the stroke width of the line
     */
    public LineDividerDecoration(@NonNull Context context, @ColorInt int color, @FloatRange(from = 0, fromInclusive = false) float strokeWidth) {

        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * @param outRect rect to receive the output.
     * @param view    The child view to decorate
     * @param parent  RecyclerView this ItemDecoration is decorating
     * @param state   The current state of RecyclerView.
     */
    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {

        if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() < state.getItemCount()) {
            outRect.set(0, 0, 0, (int)paint.getStrokeWidth());
        } else {
            outRect.setEmpty();
        }
    }

    /**
     * @param canvas Canvas to draw into
     * @param parent RecyclerView this ItemDecoration is drawing into
     * @param state  The current state of RecyclerView
     */
    @Override
    public void onDraw(@NotNull Canvas canvas, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {

        int lineCenterY = (int)(paint.getStrokeWidth() / 2);
        for (int i = 0; i < parent.getChildCount(); i++) {

            View view = parent.getChildAt(i);
            if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() < state.getItemCount()) {

                canvas.drawLine(view.getLeft(), view.getBottom() + lineCenterY, view.getRight(), view.getBottom() + lineCenterY, paint);
            }
        }
    }
}
