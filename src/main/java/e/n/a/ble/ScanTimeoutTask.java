/*
 * Ends a BLE scan when its time is up. It stops the LE scan, resets the scan mode to 0 unless a
 * lock was already taken (mode 2), reports onDiscoveryLockFailed to the callback, and reports
 * onScanTimeout to the service listener in auto-connect mode.
 */
package e.n.a.ble;

import android.os.Build;

import app.util.LogUtil;

public class ScanTimeoutTask implements Runnable {
    public final LockBluetoothService service;

    public ScanTimeoutTask(LockBluetoothService lockBluetoothService) {
        this.service = lockBluetoothService;
    }

    @Override
    public void run() {
        // Below API 21 the task returns at once, and none of the steps below run.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        LockBluetoothService.getAdapter(this.service).stopLeScan(LockBluetoothService.getScanCallback(this.service));
        if (LockBluetoothService.getScanMode(this.service) != 2) {
            LockBluetoothService.setScanMode(this.service, 0);
        }
        // Runs even when the scan mode is 2.
        if (LockBluetoothService.getCallback(this.service) != null) {
            LogUtil.error("LockBluetoothService", "startConnectByScanMac stopScanRunnable onDiscoveryLockFailed =============");
            LockBluetoothService.getCallback(this.service).onDiscoveryLockFailed();
        }
        if (LockBluetoothService.isAutoConnect(this.service) && LockBluetoothService.getServiceListener(this.service) != null) {
            LockBluetoothService.getServiceListener(this.service).onScanTimeout();
        }
    }
}
