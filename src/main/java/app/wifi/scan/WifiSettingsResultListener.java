/*
 * Result callback for the Wi-Fi settings screen. It ignores the request code, result code and
 * data, logs, and passes the task's activity to the observer's onDestroyed.
 */
package app.wifi.scan;

import android.content.Intent;

import com.ksyun.ai.aihouseapp.binddevicelib.utils.AlertUserConnectWifiHelper;

import wifi.bind.log.BindLog;

public class WifiSettingsResultListener implements ActivityResultHelper.ActivityResultCallback {

    public final ManualConnectClickListener manualConnectListener;
    /**
     * The same observer instance that ManualConnectClickListener registered on the activity
     * lifecycle.
     */
    public final AlertUserConnectWifiHelper.MyActivityObserver observer;


    public WifiSettingsResultListener(ManualConnectClickListener manualConnectListener, AlertUserConnectWifiHelper.MyActivityObserver observer) {
        this.manualConnectListener = manualConnectListener;
        this.observer = observer;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BindLog.log(AlertUserConnectWifiHelper.logTag, "获取Activity 结果，唤醒睡眠");
        //唤醒睡眠
        observer.onDestroyed(manualConnectListener.task.activity);
    }
}
