/*
 * Both outcomes of the permission request call initSdkFor on the activity, so SDK setup goes ahead
 * whether or not permissions were granted. A denial also shows a toast warning that some features
 * may not work.
 */
package app.priretro.callback;

import androidx.annotation.Nullable;

import com.velberia.video_intercom_sdk_plugin.ui.VideoActivity;
import com.velberia.video_intercom_sdk_plugin.utils.RequestPermissionHelper;

import app.capture.ToastUtils;

public class PermissionDeniedCallback implements RequestPermissionHelper.PermissionCallback {
    public final VideoActivity activity;

    public PermissionDeniedCallback(VideoActivity va) {
        this.activity = va;
    }

    @Override
    public void onPermissionDenied(String message, @Nullable int[] grantResults) {
        ToastUtils.showToast(activity, "没有获取所有权限，部分功能可能不可用");
        VideoActivity.initSdkFor(activity);
    }

    @Override
    public void onPermissionGranted() {
        VideoActivity.initSdkFor(activity);
    }
}
