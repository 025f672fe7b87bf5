/*
 * Connect timeout for LockBluetoothService. While the connect state is still 1 and the retry count
 * is below 3, it counts a retry and connects again; otherwise it ends the attempt.
 */
package e.n.a.ble;

public class ConnectTimeoutTask implements Runnable {
    public final LockBluetoothService service;

    public ConnectTimeoutTask(LockBluetoothService lockBluetoothService) {
        this.service = lockBluetoothService;
    }

    @Override
    public void run() {
        // Failure is reported and disconnect is called only when a callback is set; with no
        // callback the task just returns.
        if (LockBluetoothService.getConnectState(this.service) != 1 || LockBluetoothService.getRetryCount(this.service) >= 3) {
            if (LockBluetoothService.getCallback(this.service) != null) {
                LockBluetoothService.getCallback(this.service).onConnectToLockFailed();
                this.service.disconnect();
            }
            return;
        }
        LockBluetoothService.incrementRetryCount(this.service);
        LockBluetoothService.callConnect(this.service);
    }
}
