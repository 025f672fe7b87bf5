/*
 * Writes messages to Android's log under LogTags.TAG at a chosen priority. All entry points pass
 * through log, which does nothing while the volatile disabled flag is set.
 */
package app.image.util;

import android.util.Log;

import app.image.loader.core.LogTags;

public final class Logger {
    public static volatile boolean disabled = false;

    public static void error(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    public static void logThrowable(Throwable ex) {
        log(Log.ERROR, ex, null);
    }

    public static void warn(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    public static void info(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    public static void debug(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    public static void log(int logLevel, Throwable ex, String message, Object... args) {
        if (!disabled) {
            // The message is formatted only when args were passed, so a plain message containing %
            // is printed as it is.
            if (args.length > 0) {
                message = String.format(message, args);
            }
            // With a throwable, a null message becomes the exception's message, and the stack
            // trace is appended on the next line.
            if (ex != null) {
                if (message == null) {
                    message = ex.getMessage();
                }
                message = String.format("%1$s\n%2$s", message, Log.getStackTraceString(ex));
            }
            Log.println(logLevel, LogTags.TAG, message);
        }
    }
}
