/*
 * Static helpers for text, measures and parsing: HTML into a TextView, dp to pixels, fitting a
 * font size to a width, a shared Gson, navigation bar size, JSON validity, null-like string checks
 * and intrinsic drawable sizes. The helpers share no state except the lazily built Gson.
 */
package com.syvinor.spanishapp.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * Literal texts that isNullOrEmpty treats the same as null or empty.
     */
    private static final String NULL = "null";
    private static final String NULL_BRACES = "(null)";
    private static Gson gson = null;

    public static void buildHTMLText(TextView mTextView, String str) {
        // API 24 and above use the flags overload; older versions fall back to the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTextView.setText(Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        } else {
            mTextView.setText(Html.fromHtml(str), TextView.BufferType.SPANNABLE);
        }
    }

    public static int convertDpToPixel(Float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline and truncates. Example: 10 dp at 480 dpi
        // gives 10 * 3 = 30 px.
        return (int)(dp * (metrics.densityDpi/160f));
    }

    public static float getFitTextSize(TextPaint textPaint, float maxWidth, String text, int maxFontSize) {
        float textViewWidthInPx = maxWidth;
        // Scales the paint's current size by how many times the text fits in maxWidth, then caps
        // the result at maxFontSize. Example: text 200 px wide at size 20 with maxWidth 300 gives
        // 300 / 200 * 20 = 30, which becomes 24 if maxFontSize is 24.
        float textViewTextSize = (textViewWidthInPx / textPaint.measureText(text)) * textPaint.getTextSize();
        if(textViewTextSize>maxFontSize) {
            textViewTextSize = maxFontSize;
        }

        return textViewTextSize;
    }

    public static Gson getGsonParser() {
        // Built once and reused, without synchronization.
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
        return gson;
    }

    /**
     * Reports a size only when the device has neither a permanent menu key nor a back key. It
     * first returns the difference between the real and usable display sizes; when there is none,
     * it falls back to the system navigation_bar_height dimension. Any exception yields 0.
     */
    public static int getNavBarSize(Context context) {
        try {
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

            Resources resources = context.getResources();
            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display mDisplay = mWindowManager.getDefaultDisplay();
            Point mOutPoint = new Point();

            mDisplay.getSize(mOutPoint);
            int usableHeight = mOutPoint.x;
            mDisplay.getRealSize(mOutPoint);
            int realHeight = mOutPoint.x;

            if (!hasMenuKey && !hasBackKey && realHeight > usableHeight)
                return  realHeight - usableHeight;

            if (!hasMenuKey && !hasBackKey && id > 0) {
                return resources.getDimensionPixelSize(id);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getWidthOfText(TextView txtView, String text) {
        Rect bounds = new Rect();
        Paint textPaint = txtView.getPaint();
        // Measures the tight ink bounds with the TextView's own paint, which can differ from the
        // advance width that measureText returns.
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        int width = bounds.width();
        return (width);
    }

    /**
     * Accepts the string if it parses as a JSON object or, failing that, as a JSON array; anything
     * else returns false.
     */
    public static boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNullOrEmpty(String input) {
        // True for null, empty, or the literal texts "null" and "(null)". Whitespace-only strings
        // are not treated as empty.
        return input == null || input.length() == 0 || input.equals("") || input.equals(NULL) || input.equals(NULL_BRACES);
    }

    /**
     * Recycles a non-null bitmap. The caller's reference is left as it is, so the bitmap must not
     * be drawn afterwards; null input is ignored.
     */
    public static void setBitmapNull(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

   /**
    * Returns the intrinsic height, or 0 for a null drawable. A drawable with no intrinsic height
    * yields -1.
    */
   public static int setDrawableHeight(Drawable  mDrawable){
       int oneHeight = 0;
       if(mDrawable !=null){
           oneHeight = mDrawable.getIntrinsicHeight();
       }
       return oneHeight;
   }
    /**
     * Returns the intrinsic width, or 0 for a null drawable. A drawable with no intrinsic width
     * yields -1.
     */
    public static int setDrawableWidth(Drawable mDrawable){
        int oneWidth = 0;
        if(mDrawable !=null) {
            oneWidth = mDrawable.getIntrinsicWidth();
        }
        return  oneWidth;
    }




}
