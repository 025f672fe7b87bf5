/*
 * Handles the result of a hang-up signal. A success stops voice talk and the live stream on the
 * main player, stops voice talk on the talk player, and finishes the activity. finishOnFail
 * decides what a failure does: close the activity anyway, or keep it open with a toast.
 */
package app.priretro.callback;

import com.hikvision.cloud.sdk.core.OnCommonCallBack;
import com.velberia.video_intercom_sdk_plugin.ui.VideoActivity;

import app.capture.LogUtils;
import app.capture.ToastUtils;

public class HangupCallback implements OnCommonCallBack {
    public final VideoActivity activity;
    /**
     * When true, this flag also suppresses the success toast.
     */
    public final boolean finishOnFail;

    public HangupCallback(VideoActivity va, boolean finishOnFail) {
        this.activity = va;
        this.finishOnFail = finishOnFail;
    }

    @Override
    public void onFailed(Exception e) {
        LogUtils.logWarning(VideoActivity.TAG, "挂断失败：" + e);
        if (activity.isFinishing()) {
            return;
        }

        if (finishOnFail) {
            activity.finish();
        } else {
            ToastUtils.showToast(activity, "挂断失败");
        }
    }

    @Override
    public void onSuccess() {
        if (activity.isFinishing()) {
            return;
        }

        // Either player may be null here, so each is stopped only when present.
        if (VideoActivity.getPlayer(activity) != null) {
            VideoActivity.getPlayer(activity).stopVoiceTalk();
            VideoActivity.getPlayer(activity).stopRealPlay();
        }

        if (VideoActivity.getTalkPlayer(activity) != null) {
            VideoActivity.getTalkPlayer(activity).stopVoiceTalk();
        }

        if (!finishOnFail) {
            ToastUtils.showToast(activity, "挂断成功");
        }

        activity.finish();
    }
}
