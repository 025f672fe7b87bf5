/*
 * This Runnable is scheduled by AnswerCallback after a successful answer. When the delay ends, it
 * shows a time-limit toast and asks the activity to hang up.
 */
package app.priretro.callback;

import com.velberia.video_intercom_sdk_plugin.ui.VideoActivity;

import app.capture.ToastUtils;

public class CallTimeLimitTask implements Runnable {
    public final AnswerCallback outer;

    public CallTimeLimitTask(AnswerCallback ac) {
        this.outer = ac;
    }

    @Override
    public void run() {
        ToastUtils.showToast(outer.parent.activity, "通话时长已达上限");
        VideoActivity.sendHangUpFor(outer.parent.activity, true);
    }
}
