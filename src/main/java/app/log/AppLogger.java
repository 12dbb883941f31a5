package app.log;

/**
 * Logging entry points; output is disabled in this build.
 */
public class AppLogger {

    public static void logInfo(String TAG, String message) {
    }

    public static void logError(String TAG, String message, Exception e) {
    }

    public static void logWarning(String TAG, String message) {
    }

    public static void logDebug(String TAG, String message) {
    }

    public static void logVerbose(String TAG, String message) {
    }
}
