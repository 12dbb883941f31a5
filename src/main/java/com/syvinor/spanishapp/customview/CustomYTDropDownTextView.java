package com.syvinor.spanishapp.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

/**
 * The category drop-down of the YouTube-style home. Its items are category ids; each row shows
 * the category's icon (drawable "&lt;id&gt;_selected") before the name when the app has one.
 */
public class CustomYTDropDownTextView extends CustomDropDownTextView {

    public CustomYTDropDownTextView(Context context) {
        super(context);
    }

    public CustomYTDropDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("DiscouragedApi")
    @Override
    protected CustomTextView createItem(int pos, int itemHeight) {
        CustomTextView item = super.createItem(pos, itemHeight);
        String categoryId = item.getText().toString();
        item.setText(categoryId.replace('_', ' '));
        int iconRes = getResources().getIdentifier(categoryId + "_selected", "drawable", getContext().getPackageName());
        Drawable icon = iconRes != 0 ? ContextCompat.getDrawable(getContext(), iconRes) : null;
        if (icon != null) {
            int size = (int) (itemHeight * 0.6f);
            icon.setBounds(0, 0, size, size);
            Drawable[] current = item.getCompoundDrawablesRelative();
            item.setCompoundDrawablesRelative(icon, null, current[2], null);
            item.setCompoundDrawablePadding(size / 4);
        }
        return item;
    }

    /** The same callback as CustomDropDownTextView's. */
    public interface DropDownCallback extends CustomDropDownTextView.DropDownCallback {
    }
}
