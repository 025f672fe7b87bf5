package face.rec.plugin.camera;

import android.hardware.Camera;
import android.util.Log;

import com.ralviria.flutter_plugin_face_rec.ratio.AspectRatio;

import face.rec.plugin.RatioConfig;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The camera on android.hardware.Camera: opens the camera of the chosen facing, shows its preview on the Preview,
 * runs the face detector, and takes a picture once auto-focus is done. Events go to the callback.
 */
public class CameraEngine {

    public final EngineCallback callback;
    public final Preview preview;
    public final PreviewStartListener previewStartListener;
    public Camera camera;
    public final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    public int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    public AspectRatio aspectRatio = RatioConfig.defaultRatio;
    /**
     * Allows only one autoFocus-to-picture run at a time. stop() clears it, and so can holders of
     * getCapturingFlag.
     */
    private final AtomicBoolean capturing = new AtomicBoolean(false);

    public CameraEngine(EngineCallback callback, Preview preview) {
        this.callback = callback;
        this.preview = preview;
        previewStartListener = new PreviewStartListener(this);
        preview.callback = previewStartListener;
    }

    public static AtomicBoolean getCapturingFlag(CameraEngine engine) {
        return engine.capturing;
    }

    /** Opens the camera of the current facing; the preview starts now or once its surface is ready. */
    public void start() {
        // Opens the first camera whose facing matches. If none matches, camera stays as it was and
        // only an error is logged.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, cameraInfo);
            if (cameraInfo.facing == facing) {
                // Throws if the camera is in use or cannot be opened.
                camera = Camera.open(id);
                callback.onCameraOpened();
                if (preview.ready) {
                    previewStartListener.onPreviewReady();
                }
                return;
            }
        }
        Log.e("FACE_VIEW", "no camera facing " + facing);
    }

    public void stop() {
        if (camera != null) {
            // The preview is stopped before release. Clearing the flag keeps a capture cut off by
            // stop from blocking the next takePicture.
            camera.stopPreview();
            camera.release();
            camera = null;
            capturing.set(false);
            callback.onCameraClosed();
        }
    }

    public void setFacing(int facing) {
        // The same facing does nothing. An open camera is reopened, which fires onCameraClosed and
        // then onCameraOpened.
        if (this.facing != facing) {
            this.facing = facing;
            if (camera != null) {
                stop();
                start();
            }
        }
    }

    public void setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio;
        // Without an open camera and a ready preview, the ratio is only stored for the next
        // preview start.
        if (camera != null && preview.ready) {
            previewStartListener.onPreviewReady();
        }
    }

    public void setUpPreview() {
        try {
            camera.setPreviewDisplay(preview.getSurfaceHolder());
        } catch (IOException e) {
            Log.e("FACE_VIEW", "setPreviewDisplay", e);
        }
    }

    /** Sizes of the aspect ratio, the picture's rotation and the preview's orientation; then the preview runs. */
    public void adjustCameraParameters() {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size previewSize = chooseSize(parameters.getSupportedPreviewSizes());
        Camera.Size pictureSize = chooseSize(parameters.getSupportedPictureSizes());
        // The preview size may be changed only while the preview is stopped, so the preview is
        // stopped before the parameters are set.
        camera.stopPreview();
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        // Tags pictures with the sensor orientation; the display orientation is set separately
        // below.
        parameters.setRotation(cameraInfo.orientation);
        camera.setParameters(parameters);
        // The front image is mirrored, so its orientation is reversed: 270 becomes 90, and 0 stays
        // 0.
        camera.setDisplayOrientation(facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - cameraInfo.orientation) % 360 : cameraInfo.orientation);
        camera.startPreview();
    }

    /** The largest size of the aspect ratio, else the largest size. */
    private Camera.Size chooseSize(List<Camera.Size> sizes) {
        // An empty list returns null. For 4:3, 1280x960 beats 1920x1080 because only it fits;
        // among sizes that fit, the larger area wins.
        Camera.Size chosen = null;
        for (Camera.Size size : sizes) {
            boolean fits = aspectRatio.matches(size.width, size.height);
            boolean chosenFits = chosen != null && aspectRatio.matches(chosen.width, chosen.height);
            // A fitting size replaces one that does not fit; otherwise the larger area wins only
            // when both sizes fit or both do not.
            if (chosen == null || fits && !chosenFits
                    || fits == chosenFits && size.width * size.height > chosen.width * chosen.height) {
                chosen = size;
            }
        }
        return chosen;
    }

    /**
     * camera must be open here.
     */
    public static void startFaceDetection(CameraEngine engine) {
        engine.camera.setFaceDetectionListener(new FaceDetectionHandler(engine));
        engine.camera.startFaceDetection();
    }

    /** Focuses, then takes the picture (afterAutoFocus); one capture at a time. */
    public void takePicture() {
        // A call made while a capture is in progress does nothing.
        if (camera != null && capturing.compareAndSet(false, true)) {
            camera.autoFocus(new AutoFocusHandler(this));
        }
    }

    public void afterAutoFocus() {
        // The camera may have been stopped during focusing. Then no picture is taken, and
        // capturing stays as stop() left it.
        if (camera != null) {
            camera.takePicture(null, null, new PictureTakenHandler(this));
        }
    }
}
