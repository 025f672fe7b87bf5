/*
 * Adapts the legacy Camera autofocus callback to CameraEngine, calling afterAutoFocus whether or
 * not focusing succeeded.
 */
package face.rec.plugin.camera;

import android.hardware.Camera;

public class AutoFocusHandler implements Camera.AutoFocusCallback {

    public final CameraEngine owner;

    public AutoFocusHandler(CameraEngine owner) {
        this.owner = owner;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        owner.afterAutoFocus();
    }
}
