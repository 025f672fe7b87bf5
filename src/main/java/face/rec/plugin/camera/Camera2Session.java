package face.rec.plugin.camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;
import android.view.Surface;

import java.util.Collections;

/**
 * The camera on camera2: CameraStateCallback sets the opened device, and the session then runs a repeating
 * preview request on the preview's surface.
 */
public class Camera2Session extends CameraCaptureSession.StateCallback {

    public final EngineCallback callback;
    public final Surface surface;
    public CameraDevice cameraDevice;

    public Camera2Session(EngineCallback callback, Surface surface) {
        this.callback = callback;
        this.surface = surface;
    }

    /**
     * cameraDevice must already be set, or this throws. This object receives the configure result.
     */
    public void startCaptureSession() {
        try {
            cameraDevice.createCaptureSession(Collections.singletonList(surface), this, null);
        } catch (CameraAccessException e) {
            Log.e("FACE_VIEW", "createCaptureSession", e);
        }
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        // The preview request targets the same single surface that the session was created with.
        try {
            CaptureRequest.Builder request = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            request.addTarget(surface);
            // Repeats until the session is closed; there is no capture callback and no handler.
            session.setRepeatingRequest(request.build(), null, null);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e("FACE_VIEW", "setRepeatingRequest", e);
        }
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        Log.e("FACE_VIEW", "onConfigureFailed");
    }
}
