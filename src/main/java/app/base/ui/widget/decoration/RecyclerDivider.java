package app.base.ui.widget.decoration;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * A divider between list items; its look comes from setDrawable.
 */
public class RecyclerDivider extends DividerItemDecoration {

    public RecyclerDivider(Context context, int orientation) {
        super(context, orientation);
    }
}
