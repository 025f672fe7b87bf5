package face.rec.plugin.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;

/**
 * The phone's cameras, for the start script (run) and the tests. Robolectric's ShadowCamera gives an empty picture
 * and reports no faces; this shadow (robolectric.properties) does the device's part besides: it focuses, takes the
 * picture it was handed, and reports faces to the listener the app set. Also shows the preview's surface on the
 * screen and reads the last toast.
 */
@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
    /**
     * The camera opened last, the one faces() reports to.
     */
    private static Camera opened;
    /**
     * The JPEG the next takePicture hands out; when null, Robolectric's own picture is used.
     */
    private static byte[] picture;

    @RealObject
    private Camera real;

    /** A back camera (id 0, sensor at 90) and a front one (id 1, at 270) with 4:3 and 16:9 sizes; CAMERA granted. */
    public static void install() {
        // Facing equals the id: 0 is back and 1 is front.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            addCameraInfo(id, info);
            // Opened only to set the sizes it offers, then released.
            Camera camera = Camera.open(id);
            camera.getParameters().set("preview-size-values", "640x480,1280x720");
            camera.getParameters().set("picture-size-values", "640x480,1280x960,1280x720");
            camera.release();
        }
        // These fields are static, so each test starts with no open camera and no picture.
        opened = null;
        picture = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** What the camera sees: a width x height picture in quarters (red, green / blue, white), EXIF orientation 0 = none. */
    public static byte[] picture(int width, int height, int orientation) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colours[i]);
            // Column i % 2, row i / 2. For width 900, quarter 3 (white) spans x 450 to 900 over
            // the lower half.
            new Canvas(bitmap).drawRect(i % 2 * width / 2f, i / 2 * height / 2f, (i % 2 + 1) * width / 2f,
                    (i / 2 + 1) * height / 2f, paint);
        }
        return picture(bitmap, orientation);
    }

    /** What the camera sees, as the JPEG it gives: the bitmap with an EXIF orientation (1, 3, 6, 8; 0 for none). */
    public static byte[] picture(Bitmap bitmap, int orientation) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        byte[] jpeg = out.toByteArray();
        byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1,
                1, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) orientation, 0, 0, 0, 0, 0, 0};
        out.reset();
        // The segment goes right after the two-byte JPEG start marker. With orientation 0 nothing
        // is inserted.
        out.write(jpeg, 0, 2);
        out.write(exif, 0, orientation == 0 ? 0 : exif.length);
        out.write(jpeg, 2, jpeg.length - 2);
        picture = out.toByteArray();
        return picture;
    }

    /** The preview's surface appears on the screen on top. */
    public static void show() {
        // Takes the first resumed activity; if there is none, next() throws.
        Activity screen = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
                .iterator().next();
        SurfaceView view = surfaceIn(screen.getWindow().getDecorView());
        ShadowSurfaceView surface = Shadow.extract(view);
        // Reports the surface at the view's current size, which lets the app start its preview.
        surface.getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
    }

    /**
     * Depth-first search that returns the first SurfaceView found, or null if there is none.
     */
    private static SurfaceView surfaceIn(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SurfaceView found = surfaceIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The open camera's face detector, when it runs, reports count faces. */
    public static void faces(int count) {
        // Does nothing unless a camera is open, not released, and running face detection by the
        // Camera's own flag.
        if (opened == null || ((ShadowCamera) Shadow.extract(opened)).isReleased()
                || !(boolean) ReflectionHelpers.getField(opened, "mFaceDetectionRunning")) {
            return;
        }
        Camera.Face[] faces = new Camera.Face[count];
        for (int i = 0; i < count; i++) {
            faces[i] = new Camera.Face();
            // Camera.Face coordinates run from -1000 to 1000, so this is a centred face of 600x800
            // units.
            faces[i].rect = new Rect(-300, -400, 300, 400);
            faces[i].score = 90;
        }
        Camera.FaceDetectionListener listener = ReflectionHelpers.getField(opened, "mFaceListener");
        listener.onFaceDetection(faces, opened);
    }

    /** The text of the last toast. */
    public static String toast() {
        // String.valueOf turns a missing toast into "null".
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Implementation
    protected static Camera open(int cameraId) {
        opened = ShadowCamera.open(cameraId);
        return opened;
    }

    @Implementation
    protected void stopPreview() {
        super.stopPreview();
        // Stopping the preview also ends face detection, so faces() stops reporting.
        ReflectionHelpers.setField(real, "mFaceDetectionRunning", false);
    }

    @Implementation
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        // The callback is posted so it arrives later, as on a device. It is skipped if the camera
        // was released or the focus cancelled in the meantime.
        new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper()).post(() -> {
            if (!isReleased() && hasRequestedAutoFocus()) {
                invokeAutoFocusCallback(true, real);
            }
        });
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpeg) {
        if (picture == null) {
            super.takePicture(shutter, raw, jpeg);
        } else if (jpeg != null) {
            // Only the JPEG callback is called. It gets a copy, so the app cannot change the
            // stored picture.
            jpeg.onPictureTaken(picture.clone(), real);
        }
    }
}
