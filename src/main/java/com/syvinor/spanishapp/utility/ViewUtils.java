package com.syvinor.spanishapp.utility;

import android.view.View;

public class ViewUtils {

    /** VISIBLE when show is true, else GONE. A null view is ignored. */
    public static void showHideView(View view, Boolean show) {
        if (view != null) {
            view.setVisibility(Boolean.TRUE.equals(show) ? View.VISIBLE : View.GONE);
        }
    }

    /** VISIBLE when show, else INVISIBLE, so the view keeps its space. A null view is ignored. */
    public static void showInvisibleView(View view, boolean show) {
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static boolean WidgetVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
