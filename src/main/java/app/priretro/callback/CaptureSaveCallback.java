/*
 * Shows the result of saving a captured frame as a toast, using the activity held by the owning
 * CaptureTask. Neither callback does anything once that activity is finishing.
 */
package app.priretro.callback;

import app.capture.ImageSaver;
import app.capture.ToastUtils;

public class CaptureSaveCallback implements ImageSaver.Callback {
    public final CaptureTask owner;

    public CaptureSaveCallback(CaptureTask task) {
        this.owner = task;
    }

    @Override
    public void onSuccess() {
        if (owner.activity.isFinishing()) {
            return;
        }
        ToastUtils.showToast(owner.activity, "已保存在相册");
    }

    @Override
    public void onFailure(String message) {
        if (owner.activity.isFinishing()) {
            return;
        }
        // The message from ImageSaver is shown exactly as given.
        ToastUtils.showToast(owner.activity, message);
    }
}
