/*
 * Runs once the preview surface reports ready, but only if the engine has an open camera. It sets
 * up the preview and applies parameters, then starts face detection on API 14 or later, the first
 * level that has it.
 */
package face.rec.plugin.camera;

import android.os.Build;

public class PreviewStartListener implements Preview.Callback {
    public final CameraEngine owner;

    public PreviewStartListener(CameraEngine owner) {
        this.owner = owner;
    }

    @Override
    public void onPreviewReady() {
        if (owner.camera != null) {
            owner.setUpPreview();
            owner.adjustCameraParameters();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                CameraEngine.startFaceDetection(owner); /// 开始人脸检测
            }
        }
    }
}
