package app.capture;

import android.graphics.Bitmap;

/**
 * Callback interface for the result of a screen capture request.
 */
public interface ScreenshotCallback {

    /**
     * Receives the captured frame.
     */
    void onBitmap(Bitmap bitmap);

    /**
     * Receives a description when capture fails.
     */
    void onError(String message);
}
