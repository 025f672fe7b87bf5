/*
 * Switches the AiJuCameraActivity's CameraView from the back camera to the front, or from any
 * other facing to the back, ignoring clicks while the camera is busy. It clears hasFace, so no
 * picture can be taken until the new camera reports a face.
 */
package face.rec.plugin.capture;

import android.hardware.Camera;
import android.view.View;

import com.ralviria.flutter_plugin_face_rec.activity.AiJuCameraActivity;

public class SwitchCameraClickListener implements View.OnClickListener {

    public final AiJuCameraActivity activity;

    public SwitchCameraClickListener(AiJuCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AiJuCameraActivity.isCameraBusy(activity)) {
            return;
        }
        // toggle between the back and the front camera
        if (AiJuCameraActivity.cameraViewOf(activity).getFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
            AiJuCameraActivity.cameraViewOf(activity).setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            AiJuCameraActivity.cameraViewOf(activity).setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        }

        activity.hasFace = false;
    }
}
