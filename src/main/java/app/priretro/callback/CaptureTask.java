/*
 * Takes a snapshot of the live video once permission is granted. It checks in turn that the
 * activity is not finishing, that its player and that player's EZPlayer exist, and that
 * capturePicture returned a bitmap. A missing player, EZPlayer or bitmap ends with a
 * capture-failed toast. A valid bitmap goes to ImageSaver with a CaptureSaveCallback, which
 * reports the save result.
 */
package app.priretro.callback;

import android.graphics.Bitmap;

import com.velberia.video_intercom_sdk_plugin.ui.VideoActivity;
import com.velberia.video_intercom_sdk_plugin.utils.RequestPermissionHelper;
import com.videogo.openapi.EZPlayer;

import app.capture.ImageSaver;
import app.capture.LogUtils;
import app.capture.ToastUtils;

public class CaptureTask implements RequestPermissionHelper.PermissionCallback {
    public final VideoActivity activity;

    public CaptureTask(VideoActivity va) {
        this.activity = va;
    }

    @Override
    public void onPermissionDenied(String message, int[] grantResults) {
        ToastUtils.showToast(activity, "无法截图：" + message);
    }

    @Override
    public void onPermissionGranted() {
        if (activity.isFinishing()) {
            return;
        }
        // Each check returns before the next call would use a null reference.
        if (VideoActivity.getPlayer(activity) == null) {
            LogUtils.logWarning(VideoActivity.TAG, "尝试抓图时，mPlayer 为null");
            ToastUtils.showToast(activity, "抓图失败");
            return;
        }
        EZPlayer ezPlayer = VideoActivity.getPlayer(activity).getEzPlayer();
        if (ezPlayer == null) {
            LogUtils.logWarning(VideoActivity.TAG, "尝试抓图，ezPlayer 为 null");
            ToastUtils.showToast(activity, "抓图失败");
            return;
        }

        // When capturePicture gives no bitmap, nothing is passed to the saver.
        Bitmap bmp = ezPlayer.capturePicture();
        if (bmp == null) {
            ToastUtils.showToast(activity, "抓图失败");
            return;
        }
        ImageSaver.saveImageWithPermission(activity, bmp, new CaptureSaveCallback(this));
    }
}
