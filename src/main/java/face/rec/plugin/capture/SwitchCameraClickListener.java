package face.rec.plugin.capture;

import android.view.View;

import com.ralviria.flutter_plugin_face_rec.activity.AiJuCameraActivity;

public class SwitchCameraClickListener implements View.OnClickListener {

    public final AiJuCameraActivity activity;

    public SwitchCameraClickListener(AiJuCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ignored while the camera is busy, so the facing is not changed mid-operation.
        if (AiJuCameraActivity.isCameraBusy(activity)) {
            return;
        }
        // facing 0 and 1 are the two cameras; toggle between them
        if (AiJuCameraActivity.cameraViewOf(activity).getFacing() == 0) {
            AiJuCameraActivity.cameraViewOf(activity).setFacing(1);
        } else {
            AiJuCameraActivity.cameraViewOf(activity).setFacing(0);
        }

        // Cleared so that a capture needs a face seen by the newly selected camera.
        activity.hasFace = false;
    }
}
