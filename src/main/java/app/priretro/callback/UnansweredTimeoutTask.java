/*
 * Ends an unanswered call. It reads the activity from the countdown handler's reference and stops
 * if that activity is gone or the call was answered. Otherwise it shows an "unanswered" toast and
 * finishes the activity.
 */
package app.priretro.callback;

import com.velberia.video_intercom_sdk_plugin.ui.VideoActivity;

import app.capture.ToastUtils;

public class UnansweredTimeoutTask implements Runnable {
    public final VideoActivity.CountdownHandler handler;

    public UnansweredTimeoutTask(VideoActivity.CountdownHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // The activity is checked with isActivityGone before it is used.
        VideoActivity activity = VideoActivity.CountdownHandler.getActivityRef(handler).get();
        if (VideoActivity.CountdownHandler.isActivityGone(handler, activity)) {
            return;
        }
        // If the call was answered, the task returns and the call carries on.
        if (VideoActivity.isAnswered(activity)) {
            return;
        }

        ToastUtils.showToast(activity, "未接听");
        activity.finish();
    }
}
