/*
 * Keeps a Camera2Session's device field in step with the camera2 device lifecycle and relays the
 * open and close events to the session's callback. On open, the device is stored, the callback is
 * notified, and then the capture session is started. Disconnect and error both close the device
 * and drop it.
 */
package face.rec.plugin.camera;

import android.hardware.camera2.CameraDevice;
import android.util.Log;

import androidx.annotation.NonNull;

public class CameraStateCallback extends CameraDevice.StateCallback {

    public final Camera2Session owner;

    public CameraStateCallback(Camera2Session camera2Session) {
        this.owner = camera2Session;
    }

    @Override
    public void onOpened(@NonNull CameraDevice camera) {
        // Assigned before the callback and the capture-session start run, so the session already
        // holds this device when they execute.
        owner.cameraDevice = camera;
        owner.callback.onCameraOpened();
        owner.startCaptureSession();
    }

    @Override
    public void onDisconnected(@NonNull CameraDevice camera) {
        // Disconnect and error close the device and drop the reference. The closed callback is sent
        // only from onClosed.
        camera.close();
        owner.cameraDevice = null;
    }

    @Override
    public void onError(@NonNull CameraDevice camera, int error) {
        Log.e("FACE_VIEW", "onError: " + camera.getId() + " (" + error + ")");
        camera.close();
        owner.cameraDevice = null;
    }

    @Override
    public void onClosed(@NonNull CameraDevice camera) {
        owner.callback.onCameraClosed();
    }
}
