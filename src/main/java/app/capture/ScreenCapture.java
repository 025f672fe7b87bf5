package app.capture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.velberia.video_intercom_sdk_plugin.utils.ScreenShotHelper;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * Captures a frame from a {@link VirtualDisplay}: each available image
 * schedules a read after a one-second delay, and the projection resources
 * are released once a result is reported.
 */
public class ScreenCapture implements ImageReader.OnImageAvailableListener {

    public final ScreenShotHelper.EmptyFragment fragment;
    /**
     * Weak so a pending capture does not keep a closed activity alive.
     */
    public final WeakReference<Activity> activityRef;
    public final int width;
    public final int height;
    public final ImageReader imageReader;
    public final VirtualDisplay virtualDisplay;
    public final MediaProjection projection;

    public ScreenCapture(ScreenShotHelper.EmptyFragment fragment,
                         WeakReference<Activity> activityRef, int width, int height, ImageReader imageReader, VirtualDisplay virtualDisplay, MediaProjection mediaProjection) {
        this.fragment = fragment;
        this.activityRef = activityRef;
        this.width = width;
        this.height = height;
        this.imageReader = imageReader;
        this.virtualDisplay = virtualDisplay;
        this.projection = mediaProjection;
    }

    public static Bitmap takeBitmap(ScreenCapture capturer,
                                    ImageReader reader) {
        return capturer.readBitmap(reader);
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        // A gone or finishing activity ends capture at once with a null error and a null bitmap.
        Activity activity = activityRef.get();
        if (null == activity || activity.isFinishing()) {
            stopAndNotify(null, null);
            return;
        }
        // Every frame posts its own delayed task, so several reads can be queued before the first
        // one stops capture.
        long captureDelayMs = 1000;
        ScreenShotHelper.EmptyFragment.getHandler(fragment).postDelayed(new ScreenshotTask(this, reader), captureDelayMs);
    }

    public static void notifyResult(ScreenCapture capturer, String error, Bitmap bitmap) {
        capturer.stopAndNotify(error, bitmap);
    }

    @WorkerThread
    @Nullable public final Bitmap readBitmap(ImageReader reader) {
        Image image = null;
        Bitmap bitmap = null;
        try {
            image = reader.acquireLatestImage();
            if (null == image) {
                return null;
            }
            // Only plane 0 is read because the reader delivers interleaved RGBA pixels.
            Image.Plane[] planes = image.getPlanes();
            // Only the first plane is read (RGBA interleaved)
            ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Rows may be wider than the image; for width 1080, pixelStride 4 and rowStride 4352,
            // padding is 32 bytes.
            int rowPadding = rowStride - pixelStride * width;
            // Widens the bitmap to cover padding so copyPixelsFromBuffer matches the buffer
            // layout: 1080 + 32/4 = 1088; the extra strip on the right edge is cut off after.
            int bWidth = width + rowPadding / pixelStride;
            bitmap =
                    Bitmap.createBitmap(bWidth, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        } finally {
            // Closed in all paths so the reader can give out later images.
            IoUtils.closeQuietly(image);
        }
        // Null when there was no image or an exception occurred.
        return bitmap;
    }

    // Releases all projection resources and hands the result to the fragment.
    public final void stopAndNotify(String error, Bitmap bitmap) {
        // Order matters: reader, then display, then projection, before the result is sent.
        imageReader.close();
        virtualDisplay.release();
        projection.stop();
        ScreenShotHelper.EmptyFragment.deliverResult(fragment, error, bitmap);
    }
}
