package app.oblatix.player;

import com.videogo.openapi.EZOpenSDK;

/**
 * Main-thread step that creates the player for the device and camera, binds handler, surface and
 * verify code, then reports success, or failure when any of that throws.
 */
public class OpenPlayerTask implements Runnable {

    public final InitPlayerTask task;

    public OpenPlayerTask(InitPlayerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.component.player = EZOpenSDK.getInstance().createPlayer(task.deviceSerial, task.cameraNo);
            task.component.player.setHandler(task.component.mHandler);
            task.component.player.setSurfaceHold(task.component.getHostView().getHolder());
            task.component.player.setPlayVerifyCode(task.verifyCode);
            // Stored only after the player is set up, so a failure above leaves the earlier saved
            // values in place.
            task.component.mVerifyCode = task.verifyCode;
            // 保存参数
            task.component.mDeviceSerial = task.deviceSerial;
            task.component.mCameraNo = task.cameraNo;
            task.component.callbackSucceed(task.callback);
        } catch (Exception e) {
            e.printStackTrace();
            task.component.doCallback(task.callback, 1, "初始化失败", null);
        }
    }
}
