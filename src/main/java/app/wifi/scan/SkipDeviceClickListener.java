/*
 * Handles the "skip device" button. It dismisses the dialog, logs the choice and calls notifyAll
 * on the helper's lock, which wakes every thread waiting on that lock.
 */
package app.wifi.scan;

import android.content.DialogInterface;

import com.ksyun.ai.aihouseapp.binddevicelib.utils.AlertUserConnectWifiHelper;

import wifi.bind.log.BindLog;

public class SkipDeviceClickListener implements DialogInterface.OnClickListener {
    public final ShowConnectFailDialogTask task;

    public SkipDeviceClickListener(ShowConnectFailDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        BindLog.log(AlertUserConnectWifiHelper.logTag, "用户点击跳过设备，唤醒睡眠");
        //唤醒睡眠线程，继续工作
        synchronized (AlertUserConnectWifiHelper.getLock(task.helper)) {
            // notifyAll must be called while holding the lock's monitor, which is why it sits
            // inside the synchronized block.
            AlertUserConnectWifiHelper.getLock(task.helper).notifyAll();
        }
    }
}
