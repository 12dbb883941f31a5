/*
 * Builds one child per entry of mItems in insertion order, each an image sized from the view
 * height or, failing that, a text label. A tap runs a shared bounce that reports start and end to
 * the Callback. setItems, setViewHeight and setCallback must come before refresh(), which reads
 * them to build the row. Only one bounce runs at a time across all icons.
 */
package com.syvinor.spanishapp.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.syvinor.spanishapp.utility.ScreenMetrics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Row of the home screen's big icons. A tapped icon bounces; the callback hears when the bounce
 * starts and when it ends, with the icon's tag (VIDEO, MUSIC, PRO_APP).
 */
public class CustomAnimatedView extends LinearLayout {

    /**
     * Passed to refresh() to make the icons pop in.
     */
    public static final int FROM_SCREEN_HOME = 1;

    private Map<String, Integer> mItems = new LinkedHashMap<>();
    private int mViewHeight;
    private Callback mCallback;
    private boolean mAnimating;

    public CustomAnimatedView(Context context) {
        super(context);
    }

    public CustomAnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The home icons, tag to drawable (home_icon_video, home_icon_music, home_icon_pro_app); 0
     * where the drawable is not in the app, and the icon then shows its tag as text.
     */
    @SuppressLint("DiscouragedApi")
    public static LinkedHashMap<String, Integer> getHomeIcons(Context context) {
        LinkedHashMap<String, Integer> icons = new LinkedHashMap<>();
        for (String tag : new String[]{"VIDEO", "MUSIC", "PRO_APP"})
            icons.put(tag, context.getResources().getIdentifier("home_icon_" + tag.toLowerCase(), "drawable", context.getPackageName()));
        return icons;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setItems(Map<String, Integer> items) {
        mItems = items;
    }

    public void setViewHeight(int height) {
        mViewHeight = height;
    }

    /** Rebuilds the icons; coming from the home screen they pop in one after another. */
    public void refresh(int fromScreen) {
        // Rebuilds from scratch, so calling refresh again does not duplicate icons.
        removeAllViews();
        setGravity(Gravity.CENTER);
        int pos = 0;
        for (Map.Entry<String, Integer> item : mItems.entrySet()) {
            View icon = createIcon(item.getKey(), item.getValue());
            icon.setId(View.generateViewId());
            icon.setTag(item.getKey());
            // 15% of the view height on each side; createIcon subtracts the same amount when
            // fitting widths.
            int margin = (int) (mViewHeight * 0.15f);
            // The cast holds because createIcon always gives LinearLayout.LayoutParams.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
            params.setMargins(margin, 0, margin, 0);
            addView(icon, params);
            final int iconPos = pos++;
            icon.setOnClickListener(v -> bounce(v, iconPos));
            if (fromScreen == FROM_SCREEN_HOME) {
                icon.setScaleX(0f);
                icon.setScaleY(0f);
                // Staggered by 150 ms, so the third icon starts at 300 ms and ends at 600 ms.
                icon.animate().scaleX(1f).scaleY(1f).setStartDelay(iconPos * 150L).setDuration(300).start();
            }
        }
    }

    private View createIcon(String tag, int drawableRes) {
        Drawable drawable = drawableRes != 0 ? ContextCompat.getDrawable(getContext(), drawableRes) : null;
        if (drawable != null && drawable.getIntrinsicHeight() > 0) {
            ImageView image = new ImageView(getContext());
            image.setImageDrawable(drawable);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Width at full view height keeps the drawable's shape. With height 200 and a 100×400
            // (h×w) drawable, that gives 800.
            int width = (int) ((float) mViewHeight / drawable.getIntrinsicHeight() * drawable.getIntrinsicWidth());
            // the icons and their margins share the screen's width; a narrower icon keeps its shape
            int fit = ScreenMetrics.Width / mItems.size() - 2 * (int) (mViewHeight * 0.15f);
            // With ScreenMetrics.Width 1920 and three items, fit is 640 − 60 = 580. The 800 above
            // becomes 580 and the height 580·100/400 = 145.
            if (width > fit) width = fit;
            image.setLayoutParams(new LinearLayout.LayoutParams(width, Math.min(mViewHeight, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth())));
            return image;
        }
        // Used when the drawable is missing or has no height; "PRO_APP" shows as "PRO APP" in text
        // 25% of the view height.
        CustomTextView text = new CustomTextView(getContext());
        text.setText(tag.replace('_', ' '));
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mViewHeight * 0.25f);
        text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mViewHeight));
        return text;
    }

    /** Taps during a bounce are ignored. */
    private void bounce(View icon, int pos) {
        if (mAnimating)
            return;
        // The flag is shared by all icons, so a tap on another icon mid-bounce is also ignored.
        mAnimating = true;
        String tag = (String) icon.getTag();
        if (mCallback != null)
            mCallback.onIconAnimateStart(pos, tag);
        // setStartDelay(0) clears the pop-in delay the view's animator still holds from refresh().
        // The icon grows to 120% for 150 ms, then shrinks back for 150 ms.
        icon.animate().scaleX(1.2f).scaleY(1.2f).setStartDelay(0).setDuration(150).withEndAction(() ->
                icon.animate().scaleX(1f).scaleY(1f).setDuration(150).withEndAction(() -> {
                    mAnimating = false;
                    if (mCallback != null)
                        mCallback.onIconAnimateEnd(icon.getId(), tag);
                }).start()).start();
    }

    public interface Callback {
        void onIconAnimateStart(int pos, String tag);

        void onIconAnimateEnd(int viewId, String tag);
    }
}
