/*
 * Carries the bitmap, activity and callback from ImageSaver.saveImageWithPermission across the
 * storage permission request. A denial reports a fixed failure message to the callback. A grant
 * goes on to ImageSaver.saveImage, which writes the image on a background thread. The outcome then
 * reaches the same callback.
 */
package app.capture;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.velberia.video_intercom_sdk_plugin.utils.RequestPermissionHelper;

/**
 * Permission callback that proceeds with image saving once permission is granted.
 */
public final class PermissionResultHandler implements RequestPermissionHelper.PermissionCallback {

    /**
     * This callback receives both the denial here and the later save outcome.
     */
    public final ImageSaver.Callback callback;
    public final AppCompatActivity activity;
    public final Bitmap bitmap;

    public PermissionResultHandler(ImageSaver.Callback callback, AppCompatActivity activity, Bitmap bitmap) {
        this.callback = callback;
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onPermissionDenied(String message, @Nullable int[] grantResults) {
        // The message and grantResults from the helper are ignored.
        callback.onFailure("无权限");
    }

    @Override
    public void onPermissionGranted() {
        // 权限获取成功后可以直接保存
        ImageSaver.saveImage(activity, bitmap, callback);
    }
}
