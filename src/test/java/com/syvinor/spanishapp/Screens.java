/*
 * Turns an activity's window into a PNG file and a text outline, used by LaunchApp to show what is
 * on screen. capture lays the decor view out at display size when it has not been laid out yet,
 * then draws it. writePng writes the result, and dump walks the visible view tree depth-first, one
 * indented line per view.
 */
package com.syvinor.spanishapp;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Test helpers: a PNG of an activity's window, and a text dump of its views. */
final class Screens {
    private Screens() {}

    /** Draws the decor view into a bitmap (needs @GraphicsMode(NATIVE) for real pixels). */
    static Bitmap capture(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // A window that never had a layout pass is 0 by 0 px, and createBitmap rejects a zero
        // size, so it is measured and laid out to the display's pixels first.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            int w = activity.getResources().getDisplayMetrics().widthPixels;
            int h = activity.getResources().getDisplayMetrics().heightPixels;
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    static File writePng(Bitmap bitmap, String path) throws IOException {
        File file = new File(path).getAbsoluteFile();
        // Creates the missing directories, such as target/screenshots, before the file is opened.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // compress returns false instead of throwing when encoding fails, so the failure is
            // turned into an IOException here.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG encoding failed");
            }
        }
        return file;
    }

    /** One line per visible view: class, id, bounds on screen, text. */
    static String dump(View view) {
        StringBuilder sb = new StringBuilder();
        dump(view, 0, sb);
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        // A hidden view is left out together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException ignored) {
                // Ids set in code have no resource entry, so the lookup throws and the id is
                // printed in hex; 1012 becomes "#3f4".
                sb.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        // Bounds are the screen position followed by the size, so a line reads like Button
        // #id_close_btn [12,40 96x48], indented two spaces per level.
        sb.append(" [").append(at[0]).append(',').append(at[1]).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }
}
