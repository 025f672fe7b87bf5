/*
 * Adapts the Flutter reply to the "unlock_door" invocation into the two-outcome UnlockCallback. A
 * success reply calls onSuccess and discards the returned value. An error reply, or the Dart side
 * having no handler, is logged with its details and reported as onError with the same fixed text.
 */
package app.priretro.lock;

import app.capture.LogUtils;

import io.flutter.plugin.common.MethodChannel;

public class UnlockResultCallback implements MethodChannel.Result {

    public final UnlockManager.UnlockCallback callback;
    public final UnlockManager manager;


    public UnlockResultCallback(UnlockManager manager, UnlockManager.UnlockCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void success(Object result) {
        LogUtils.logVerbose(UnlockManager.TAG,"解锁成功");
        callback.onSuccess();
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        LogUtils.logWarning(UnlockManager.TAG, "解锁失败：" + errorCode + " " + errorMessage + " " + errorDetails);
        callback.onError("解锁失败");
    }

    @Override
    public void notImplemented() {
        LogUtils.logWarning(UnlockManager.TAG, "解锁失败，不支持 unlock_door 方法");
        callback.onError("解锁失败");
    }
}
