/*
 * Updates the unlock button after an unlock attempt. A success shows the disabled-lock icon, hides
 * the progress bar, shows a toast, and starts a five-second countdown on the activity handler,
 * with a matching label. A failure restores the normal lock icon, re-enables the button, resets
 * its label and hides the progress bar. Neither path does anything once the activity is finishing.
 */
package app.priretro.callback;

import android.view.View;
import android.widget.TextView;

import com.velberia.video_intercom_sdk_plugin.R;
import com.velberia.video_intercom_sdk_plugin.ui.VideoActivity;

import app.capture.DrawableUtils;
import app.capture.ToastUtils;
import app.priretro.lock.UnlockManager;

public class UnlockCallback implements UnlockManager.UnlockCallback {
    public final VideoActivity activity;
    public final TextView button;

    public UnlockCallback(VideoActivity va, TextView button) {
        this.activity = va;
        this.button = button;
    }

    @Override
    public void onSuccess() {
        if (activity.isFinishing()) {
            return;
        }

        // The scaled icon goes in the top slot of the button's compound drawables; the other three
        // slots are cleared.
        button.setCompoundDrawables(null,
                DrawableUtils.getScaledDrawable(activity,
                        55, R.drawable.open_lock_disabled),
                null, null);
        VideoActivity.getProgressBar(activity).setVisibility(View.INVISIBLE);
        ToastUtils.showToast(activity, "开锁成功");

        // The 5 passed to showCountdown matches the "5s" in the label set on the next line.
        VideoActivity.getHandler().showCountdown(5);
        button.setText("5s重置");
    }

    @Override
    public void onError(String error) {
        if (activity.isFinishing()) {
            return;
        }

        // 还原按钮状态
        button.setCompoundDrawables(null,
                DrawableUtils.getScaledDrawable(activity,
                        55, R.drawable.open_lock),
                null, null);
        // Only this error path re-enables the button; onSuccess leaves its enabled state
        // unchanged.
        button.setEnabled(true);
        button.setText("开锁");
        VideoActivity.getProgressBar(activity).setVisibility(View.INVISIBLE);
        ToastUtils.showToast(activity, "开锁失败");
    }
}
