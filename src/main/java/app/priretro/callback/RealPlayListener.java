/*
 * Receives live-play events from the cloud SDK for the video activity. A successful start marks
 * the activity as streaming, turns on sound, and enables the answer, unlock, capture and hang-up
 * buttons. Failures are logged with all four fields. Then two specific error codes are logged at
 * error level with no toast, and any other code shows a preview-failed toast. Stop and video-size
 * events are only logged.
 */
package app.priretro.callback;

import com.hikvision.cloud.sdk.core.CloudOpenSDKListener;
import com.velberia.video_intercom_sdk_plugin.ui.VideoActivity;

import app.capture.LogUtils;
import app.capture.ToastUtils;

public class RealPlayListener implements CloudOpenSDKListener.OnRealPlayListener {
    public final VideoActivity activity;

    public RealPlayListener(VideoActivity va) {
        this.activity = va;
    }

    @Override
    public void onRealPlayFailed(int errorCode, String moduleCode, String description, String solution) {
        LogUtils.logWarning(VideoActivity.TAG, "播放失败： errorCode:" + errorCode + " moduleCode:" + moduleCode + " description:" + description
                + " sulution:" + solution);
        // For example, errorCode 400035 takes the first branch and the user sees no toast, while
        // any other value falls through to default.
        switch (errorCode) {
            case 400035:
            case 400036:
                LogUtils.logError(VideoActivity.TAG, "验证码错误");
                break;
            default:
                ToastUtils.showToast(activity, "预览失败");
                break;
        }
    }

    @Override
    public void onRealPlaySuccess() {
        VideoActivity.setStreaming(activity, true);
        VideoActivity.getPlayer(activity).openSound();
        LogUtils.logVerbose(VideoActivity.TAG, "预览成功");

        // These controls are enabled here, after playback has started, so they become usable
        // alongside a running preview.
        VideoActivity.getAnswerButton(activity).setEnabled(true);
        VideoActivity.getUnlockButton(activity).setEnabled(true);
        VideoActivity.getCaptureButton(activity).setEnabled(true);
        VideoActivity.getHangUpButton(activity).setEnabled(true);
    }

    @Override
    public void onStopRealPlaySuccess() {
        LogUtils.logVerbose(VideoActivity.TAG, "停止播放成功");
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        LogUtils.logVerbose(VideoActivity.TAG, "OnRealPlayListener#onVideoSizeChanged i:" + width + " i1:" + height);
    }
}
