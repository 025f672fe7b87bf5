/*
 * Turns CameraView events into activity state. A face count sets the activity's hasFace flag, and
 * open and close events are only logged. A taken picture is wrapped in a PictureSaver and posted
 * to the activity's background handler, so decoding and file writing run on that handler's thread
 * rather than the one delivering the event.
 */
package face.rec.plugin.capture;

import android.util.Log;

import com.ralviria.flutter_plugin_face_rec.activity.BaseActivity;
import com.ralviria.flutter_plugin_face_rec.view.CameraView;

public class CameraEventHandler extends CameraView.Callback {

    public final BaseActivity activity;

    public CameraEventHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFacesDetected(CameraView cameraView, int faceCount) {
        if (faceCount == 0) {
            activity.hasFace = false;
        }else {
            activity.hasFace = true;
        }
    }

    @Override
    public void onCameraOpened(CameraView cameraView) {
        Log.d("CameraActivity", "onCameraOpened");
    }

    @Override
    public void onCameraClosed(CameraView cameraView) {
        Log.d("CameraActivity", "onCameraClosed");
    }

    @Override
    public void onPictureTaken(CameraView cameraView, byte[] bytes) {
        BaseActivity.getBackgroundHandler(activity).post(new PictureSaver(this, bytes, cameraView));
    }
}
