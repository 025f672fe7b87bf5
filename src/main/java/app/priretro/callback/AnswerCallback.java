/*
 * Handles the result of the answer signal sent by CallAnswerHelper. A failure logs the exception
 * message, re-enables the answer button and shows a toast. A success starts voice talk, marks the
 * call as answered, refreshes the buttons, starts the call timer and schedules CallTimeLimitTask
 * to hang up when the talk-time limit is reached. After the failure log, both paths return at once
 * if the activity is finishing.
 */
package app.priretro.callback;

import com.hikvision.cloud.sdk.core.OnCommonCallBack;
import com.velberia.video_intercom_sdk_plugin.PrireTroSdkPlugin;
import com.velberia.video_intercom_sdk_plugin.ui.VideoActivity;

import intercom.DebugFlags;
import app.capture.LogUtils;
import app.capture.ToastUtils;

public class AnswerCallback implements OnCommonCallBack {
    /**
     * Holds the activity and answer button from the helper; CallTimeLimitTask reaches the activity
     * through this field.
     */
    public final CallAnswerHelper parent;

    public AnswerCallback(CallAnswerHelper cah) {
        this.parent = cah;
    }

    @Override
    public void onFailed(Exception e) {
        LogUtils.logWarning(VideoActivity.TAG, "接听失败：" + e.getMessage());
        if (parent.activity.isFinishing()) {
            return;
        }

        // The helper disabled the button before sending the signal, so enabling it again lets the
        // user retry.
        parent.answerButton.setEnabled(true);
        ToastUtils.showToast(parent.activity, "接听失败");
    }

    @Override
    public void onSuccess() {
        if (parent.activity.isFinishing()) {
            return;
        }

        parent.answerButton.setEnabled(true);
        VideoActivity.getTalkPlayer(parent.activity).startVoiceTalk();
        VideoActivity.setAnswered(parent.activity, true);
        VideoActivity.refreshButtonsFor(parent.activity);
        ToastUtils.showToast(parent.activity, "接听成功");
        // The line after the timer starts queues CallTimeLimitTask; postDelayed takes
        // milliseconds, so talkTime is read as seconds (60 gives 60000 ms).
        VideoActivity.startTimer(parent.activity);
        // 通话时长到达上限后自动挂断
        VideoActivity.getHandler().postDelayed(new CallTimeLimitTask(this), VideoActivity.getArgs(parent.activity).talkTime * 1000);
        // The plugin's onAnswer hook gets the callId from the activity's arguments, and it is
        // called only when DebugFlags.DEBUG is false.
        if (!DebugFlags.DEBUG) {
            PrireTroSdkPlugin.onAnswer(VideoActivity.getArgs(parent.activity).callId);
        }
    }
}
