package com.syvinor.spanishapp.utility;

import android.content.Context;

import com.syvinor.spanishapp.application.AppController;

import java.util.Locale;

/**
 * Free space of the internal storage, where downloaded videos are kept.
 */
public class MemoryChecker {
    /** Below this many free bytes a download asks first (250 MB). */
    private static final long LOW_STORAGE_BYTES = 250L * 1024L * 1024L;
    private static MemoryChecker mInstance;

    public static synchronized MemoryChecker getInstance() {
        if (mInstance == null) {
            mInstance = new MemoryChecker();
        }
        return mInstance;
    }

    /** Free bytes on the partition of the app's files directory. */
    public long getAvailableMemory() {
        return AppController.getInstance().getFilesDir().getUsableSpace();
    }

    /** True when storage is low, i.e. less than 250 MB is free. */
    public boolean checkForStorageLocation(Context context) {
        return getAvailableMemory() < LOW_STORAGE_BYTES;
    }

    /** Bytes as "512 B", "1.5 KB", "12.3 MB" or "2.0 GB". */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
