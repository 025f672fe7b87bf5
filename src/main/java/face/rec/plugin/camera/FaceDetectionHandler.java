/*
 * Forwards each legacy Camera face-detection result to the engine's callback as only the count of
 * faces found; face positions are dropped.
 */
package face.rec.plugin.camera;

import android.hardware.Camera;

public class FaceDetectionHandler implements Camera.FaceDetectionListener {

    public final CameraEngine owner;

    public FaceDetectionHandler(CameraEngine owner) {
        this.owner = owner;
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        /// 人脸识别回调
        owner.callback.onFacesDetected(faces.length);
    }
}
