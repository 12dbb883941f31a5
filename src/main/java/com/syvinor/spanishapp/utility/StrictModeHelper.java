package com.syvinor.spanishapp.utility;

import android.os.StrictMode;

public class StrictModeHelper {

    /**
     * Allows every operation on the calling thread (the main thread of the loading screen, which
     * reads its cached files directly).
     */
    public static void setStrictModeThreadPolicy() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }
}
