/*
 * Handles the SDK registration result. A success moves on to initSurface on the activity. A
 * failure, if the activity is not finishing, shows a toast, writes a failure message into the time
 * view and logs the exception message.
 */
package app.priretro.callback;

import android.util.Log;

import com.hikvision.cloud.sdk.core.OnCommonCallBack;
import com.velberia.video_intercom_sdk_plugin.ui.VideoActivity;

import app.capture.LogUtils;
import app.capture.ToastUtils;

public class RegisterCallback implements OnCommonCallBack {
    public final VideoActivity activity;

    public RegisterCallback(VideoActivity va) {
        this.activity = va;
    }

    @Override
    public void onFailed(Exception e) {
        if (activity.isFinishing()) {
            return;
        }

        ToastUtils.showToast(activity, "注册失败");
        VideoActivity.getTimeView(activity).setText("初始化配置信息失败！");
        LogUtils.logError(VideoActivity.TAG, "sdk 注册失败：" + e.getMessage());
    }

    @Override
    public void onSuccess() {
        // This path logs through android.util.Log and goes straight to initSurface, without the
        // isFinishing check that onFailed makes.
        Log.d("AppApplication", "初始化成功");
        activity.initSurface();
    }
}
