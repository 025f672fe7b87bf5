/*
 * Writes one payload to the lock through the service's GATT write characteristic and keeps the
 * service's failed-write count and disconnect-requested flag in step with the result. A failed
 * write raises the count and either calls retransmit again or, past the limit, reports
 * onWriteFailed, drops the pending command, disconnects and zeroes the count. A successful write
 * zeroes the count and clears the flag.
 */
package e.n.a.ble;

import lock.client.core.util.ByteUtils;
import lock.client.core.util.LogUtil;

public class WriteDataTask implements Runnable {
    public final LockBluetoothService service;
    public final byte[] data;

    public WriteDataTask(LockBluetoothService service, byte[] data) {
        this.service = service;
        this.data = data;
    }

    @Override public void run() {
        if (data==null){
            return;
        }
        LogUtil.debug("LockBluetoothService","send data -> "+ByteUtils.bytesToHex(data));
        // The value is placed on the characteristic first; writeCharacteristic then only reports
        // whether the write could be started.
        LockBluetoothService.getWriteCharacteristic(service).setValue(data);
        boolean written = LockBluetoothService.getGatt(service).writeCharacteristic(LockBluetoothService.getWriteCharacteristic(service));
        if (!written){
            LockBluetoothService.setDisconnectRequested(service, true);
            LockBluetoothService.incrementFailedWrites(service);
            // gives up after more than 50 failed writes, otherwise retries after 100 ms
            if (LockBluetoothService.getFailedWrites(service) > 50) {
                LockBluetoothService.getCallback(service).onWriteFailed();
                LockBluetoothService.clearPendingCommand(service);
                service.disconnect();
                LockBluetoothService.setFailedWrites(service, 0);
            } else {
                try {
                    // The pause blocks whichever thread runs this task until retransmit is called.
                    Thread.sleep(100);
                    LockBluetoothService.retransmit(service);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }else{
            LockBluetoothService.setFailedWrites(service, 0);
            LockBluetoothService.setDisconnectRequested(service, false);
        }
        LogUtil.debug("LockBluetoothService","send data  result-> "+written);
    }
}
