package com.syvinor.spanishapp.utility;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtility {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task on the main thread after delayMillis, from any thread.
     */
    public static void invokeOnUiThread(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }
}
