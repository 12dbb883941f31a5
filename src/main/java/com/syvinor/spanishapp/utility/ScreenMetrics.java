package com.syvinor.spanishapp.utility;

import android.content.res.Configuration;

/**
 * Screen size in landscape pixels and the values derived from it. Filled by
 * AppController.getDeviceMetrics(); every layout sizes its views from these fields.
 */
public class ScreenMetrics {
    /** Aspect ratio the layouts are designed for (16:9). */
    public static final float mDefaultRatio = 16f / 9f;

    /** Long side in pixels. */
    public static int Width = 0;
    /** Short side in pixels. */
    public static int Height = 0;
    /** Width / Height, e.g. 1.78 for 1920x1080. */
    public static float DeviceRatio = mDefaultRatio;
    /** Diagonal in inches. */
    public static double DeviceInch = 0;
    /** "small", "normal" or "large" (large and xlarge screens). */
    public static String DeviceScreenSize = "normal";

    /**
     * Stores the landscape size whatever the orientation of width and height, so 1080x1920 and
     * 1920x1080 give the same values.
     */
    public static void setMetrics(int width, int height, float xdpi, float ydpi, int screenLayout) {
        Width = Math.max(width, height);
        Height = Math.min(width, height);
        DeviceRatio = Height > 0 ? (float) Width / Height : mDefaultRatio;
        double w = Width / (double) xdpi, h = Height / (double) ydpi;
        DeviceInch = Math.sqrt(w * w + h * h);
        int size = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            DeviceScreenSize = "large";
        } else if (size == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            DeviceScreenSize = "small";
        } else {
            DeviceScreenSize = "normal";
        }
    }
}
