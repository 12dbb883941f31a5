/*
 * Builds GradientDrawable rectangles from a fill colour, an optional stroke and either one corner
 * radius or eight per-corner radii. It also wraps drawables or colours in state lists for the
 * pressed, selected and normal states. Every draw overload ends in one of the two radius forms,
 * which share the private rect builder.
 */
package com.syvinor.spanishapp.utility;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds rectangle backgrounds (fill, optional border, rounded corners) and state lists.
 * Radii arrays hold x and y radii for the top-left, top-right, bottom-right and bottom-left
 * corners.
 */
public class DrawableUtils {
    /**
     * State specs for the state lists; NORMAL is empty, so it matches a view in any state.
     */
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] NORMAL = {};

    private static GradientDrawable rect(int color, int strokeWidth, int strokeColor) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setColor(color);
        // A width of 0 or less draws no border, so strokeColor is then ignored; for example,
        // draw(color, 0, 0, r) is a plain filled shape.
        if (strokeWidth > 0) {
            d.setStroke(strokeWidth, strokeColor);
        }
        return d;
    }

    public static Drawable draw(int color, int strokeWidth, int strokeColor, float radius) {
        GradientDrawable d = rect(color, strokeWidth, strokeColor);
        d.setCornerRadius(radius);
        return d;
    }

    public static Drawable draw(int color, int strokeWidth, int strokeColor, int radius) {
        return draw(color, strokeWidth, strokeColor, (float) radius);
    }

    public static Drawable draw(int color, int strokeWidth, int strokeColor, float[] radii) {
        GradientDrawable d = rect(color, strokeWidth, strokeColor);
        d.setCornerRadii(radii);
        return d;
    }

    /** Takes the fill colour from a ColorDrawable; anything else gives a transparent fill. */
    public static Drawable draw(Drawable colorDrawable, int strokeWidth, int strokeColor, float[] radii) {
        // A gradient or image drawable has no single colour to copy, so it falls back to a
        // transparent fill that keeps only the border.
        int color = colorDrawable instanceof ColorDrawable ? ((ColorDrawable) colorDrawable).getColor() : Color.TRANSPARENT;
        return draw(color, strokeWidth, strokeColor, radii);
    }

    public static Drawable draw(Context context, int color, int strokeWidth, int strokeColor, int radius) {
        return draw(color, strokeWidth, strokeColor, (float) radius);
    }

    public static Drawable draw(Context context, int color, float[] radii) {
        return draw(color, 0, 0, radii);
    }

    public static Drawable draw(int color, float radius) {
        return draw(color, 0, 0, radius);
    }

    /** Pressed, then selected, then normal; a null state drawable is left out. */
    public static StateListDrawable draw(Drawable normal, Drawable pressed, Drawable selected) {
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so pressed must come before
        // selected, and NORMAL, which matches everything, must come last.
        if (pressed != null) {
            states.addState(PRESSED, pressed);
        }
        if (selected != null) {
            states.addState(SELECTED, selected);
        }
        states.addState(NORMAL, normal);
        return states;
    }

    public static Drawable cornered(int color, int radius) {
        return draw(color, 0, 0, (float) radius);
    }

    /** Text colours for the normal, pressed and selected states. */
    public static ColorStateList color(int normal, int pressed, int selected) {
        // ColorStateList also takes the first matching spec; a view that is both pressed and
        // selected gets the pressed colour.
        return new ColorStateList(new int[][]{PRESSED, SELECTED, NORMAL}, new int[]{pressed, selected, normal});
    }
}
