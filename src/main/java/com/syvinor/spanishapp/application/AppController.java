package com.syvinor.spanishapp.application;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;
import android.view.View;

import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.ScreenMetrics;

import app.log.AppLogger;

/**
 * The Application: one per process, reachable from anywhere through getInstance().
 */
public class AppController extends Application {
    private static AppController mInstance;
    private Activity mCurrentActivity;

    public static AppController getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /** The activity that resumed last. */
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    /**
     * Fills ScreenMetrics from the landscape size SplashActivity stored ("device_width",
     * "device_height"), or from the display when none is stored yet.
     */
    public void getDeviceMetrics() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = PreferenceData.getInstance().getData("device_width", 0);
        int height = PreferenceData.getInstance().getData("device_height", 0);
        if (width == 0 || height == 0) {
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
        ScreenMetrics.setMetrics(width, height, dm.xdpi, dm.ydpi, getResources().getConfiguration().screenLayout);
    }

    /** Full-screen immersive mode for the given window decor view; null is ignored. */
    @SuppressWarnings("deprecation")
    public void hideSystemUI(View decorView) {
        if (decorView == null) {
            return;
        }
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** Analytics event; no analytics service is used, so it is only logged. */
    public void trackFbEvent(String eventName, String action, String label) {
        AppLogger.logDebug("trackFbEvent", eventName + " | " + action + " | " + label);
    }

    public void trackFbEvent(String eventName, String action, String label, String category, boolean isUiAction) {
        AppLogger.logDebug("trackFbEvent", eventName + " | " + action + " | " + label + " | " + category + " | " + isUiAction);
    }

    public void trackFbEvent(String eventName, String action, String label, String category, String screen) {
        AppLogger.logDebug("trackFbEvent", eventName + " | " + action + " | " + label + " | " + category + " | " + screen);
    }
}
