/*
 * Finishes a legacy Camera capture by clearing the engine's capturing flag and handing the image
 * bytes to the callback. It then restarts the preview, which the Camera API halts after a shot.
 */
package face.rec.plugin.camera;

import android.hardware.Camera;

public class PictureTakenHandler implements Camera.PictureCallback {

    public final CameraEngine owner;

    public PictureTakenHandler(CameraEngine owner) {
        this.owner = owner;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        CameraEngine.getCapturingFlag(owner).set(false);
        owner.callback.onPictureTaken(data);
        camera.cancelAutoFocus();
        camera.startPreview();
    }
}
