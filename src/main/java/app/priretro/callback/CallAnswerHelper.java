/*
 * Sends the answer signal once permissions are granted. It disables the answer button, then asks
 * the cloud SDK to send an "answer" call signal for the activity's device serial. AnswerCallback
 * handles the result and re-enables the button. A denial only shows a toast with the reason.
 */
package app.priretro.callback;

import android.view.View;

import com.hikvision.cloud.sdk.CloudOpenSDK;
import com.velberia.video_intercom_sdk_plugin.ui.VideoActivity;
import com.velberia.video_intercom_sdk_plugin.utils.RequestPermissionHelper;

import app.capture.ToastUtils;

public class CallAnswerHelper implements RequestPermissionHelper.PermissionCallback {
    public final VideoActivity activity;
    public final View answerButton;

    public CallAnswerHelper(VideoActivity va, View answerButton) {
        this.activity = va;
        this.answerButton = answerButton;
    }

    @Override
    public void onPermissionDenied(String message, int[] grantResults) {
        ToastUtils.showToast(activity, "无法接听：" + message);
    }

    @Override
    public void onPermissionGranted() {
        // Disabling the button first stops repeated taps while the signal is in flight.
        answerButton.setEnabled(false);
        CloudOpenSDK.getInstance().sendPrireTroCallSignal(
                VideoActivity.getArgs(activity).getDeviceSerial(),
                "answer",
                new AnswerCallback(this)
        );
    }
}
