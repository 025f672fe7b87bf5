package app.capture;

import android.graphics.Bitmap;
import android.media.ImageReader;

/**
 * Reads the latest frame after the capture delay has elapsed and reports it
 * when a bitmap was obtained.
 */
public class ScreenshotTask implements Runnable {

    public final ScreenCapture capturer;
    public final ImageReader reader;

    public ScreenshotTask(ScreenCapture capturer, ImageReader reader) {
        this.capturer = capturer;
        this.reader = reader;
    }

    /**
     * Runs on the fragment handler about one second after a frame became available.
     */
    @Override
    public void run() {
        Bitmap bitmap = ScreenCapture.takeBitmap(capturer, reader);
        // With no bitmap, nothing is reported and the resources stay open until the next frame
        // schedules another try.
        if (bitmap == null) {
            return;
        }
        // A null error marks success; this releases the projection, so later tasks find a closed
        // reader.
        ScreenCapture.notifyResult(capturer, null, bitmap);
    }
}
