/*
 * Wraps android.util.Log so that a null tag or message is logged as the text "null" rather than
 * passed through as null.
 */
package app.capture;

import android.util.Log;

public class LogUtils {

    /**
     * Substitutes "null" for a null tag or message before logging.
     */
    public static void logError(String tag, String message) {
        if (tag == null) {
            tag = "null";
        }
        if (message == null) {
            message = "null";
        }
        Log.e(tag, message);
    }

    /**
     * Same null handling as logError, at verbose level.
     */
    public static void logVerbose(String tag, String message) {
        if (tag == null) {
            tag = "null";
        }
        if (message == null) {
            message = "null";
        }
        Log.v(tag, message);
    }

    /**
     * Same null handling, at warning level.
     */
    public static void logWarning(String tag, String message) {
        if (tag == null) {
            tag = "null";
        }
        if (message == null) {
            message = "null";
        }
        Log.w(tag, message);
    }
}
