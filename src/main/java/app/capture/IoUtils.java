/*
 * Closes streams and images without letting a failure escape; a null argument does nothing, and an
 * exception is printed rather than thrown.
 */
package app.capture;

import android.os.Build;

import java.io.Closeable;

/**
 * Utility class for I/O operations.
 */
public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (null == closeable) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Java chooses this overload for values that are AutoCloseable but not Closeable, such as the
     * android.media.Image in ScreenCapture; below KitKat it closes nothing.
     */
    public static void closeQuietly(AutoCloseable autoCloseable) {
        if (null == autoCloseable) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                autoCloseable.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
