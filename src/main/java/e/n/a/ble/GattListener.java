/*
 * Handles the Android GATT callbacks for the lock connection and moves LockBluetoothService
 * through connect, service discovery, data exchange and disconnect. A successful connect cancels
 * the connect timeout, moves the state from 1 to 2 and starts discovery. onServicesDiscovered then
 * sets up the ffe1 characteristic of service ffe0, reports onConnectSuccess and starts
 * DiscoverTask. Notifications go to receiveData, and each successful write sends the next queued
 * chunk. Connection errors either retry the connect, while in state 1 with a retry count below 3,
 * or report failure and close the GATT.
 */
package e.n.a.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.util.Log;

import com.brabevex.sdk.protocol.command.DisconnectPacket;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import app.util.BleStorage;
import app.util.LogUtil;
import app.util.ThreadManager;

/**
 * GATT events for the lock.
 */
public class GattListener extends BluetoothGattCallback {
    public final LockBluetoothService service;

    public GattListener(LockBluetoothService lockBluetoothService) {
        this.service = lockBluetoothService;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Fires for the notifications enabled in onServicesDiscovered; the raw bytes are passed on
        // unparsed.
        LockBluetoothService.receiveData(this.service, characteristic.getValue());
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        LogUtil.debug("LockBluetoothService", "receive data of status : " + status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.d("LockBluetoothService", "onCharacteristicWrite, status is " + status);
        // Writes are chained one per callback, because GATT takes one operation at a time. With
        // the queue empty or null the message is fully sent, and only a DisconnectPacket then
        // drops the link, so the lock has received it first.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (LockBluetoothService.getWriteQueue(this.service) == null || LockBluetoothService.getWriteQueue(this.service).isEmpty()) {
                if (LockBluetoothService.getPendingMessage(this.service) != null && (LockBluetoothService.getPendingMessage(this.service) instanceof DisconnectPacket)) {
                    this.service.disconnect();
                }
            } else {
                LockBluetoothService.writeNextChunk(this.service);
            }
        } else if (LockBluetoothService.getCallback(this.service) != null) {
            LockBluetoothService.getCallback(this.service).onConnectionLost();
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        LogUtil.debug("LockBluetoothService", "status is " + status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // A connected event while the service holds no GATT is ignored.
            if (newState == BluetoothProfile.STATE_CONNECTED && LockBluetoothService.getGatt(this.service) != null) {
                LogUtil.debug("LockBluetoothService", "STATE_CONNECTED");
                // Once discovered is true, LeScanListener accepts only results whose address
                // matches the lock name.
                LockBluetoothService.setDiscovered(this.service, true);
                this.service.lastAddress = LockBluetoothService.getDevice(this.service).getAddress();
                // Cancels the pending ConnectTimeoutTask, so it cannot retry or fail a link that
                // is already up.
                LockBluetoothService.getHandler(this.service).removeCallbacks(LockBluetoothService.getConnectTimeoutTask(this.service));
                LockBluetoothService.setConnectState(this.service, 2);
                // Must be cleared before DiscoverTask starts, or its loop would exit at once.
                LockBluetoothService.setDisconnectRequested(this.service, false);
                // Starts DiscoverTask's idle and resend timing from the moment of connection.
                LockBluetoothService.setLastSendTime(this.service, Calendar.getInstance().getTimeInMillis());
                // Setup continues in onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LogUtil.debug("LockBluetoothService", "STATE_DISCONNECTED");
                // Ends the DiscoverTask loop. While still in connect state 1 this is a failed
                // connection; once connected (state 2) the link was lost. A disconnect that follows a
                // reported failure or a release finds no callback.
                LockBluetoothService.setDisconnectRequested(this.service, true);
                if (LockBluetoothService.getConnectState(this.service) == 1) {
                    LogUtil.debug("LockBluetoothService", "STATE_DISCONNECTED, onConnectToLockFailed");
                    if (LockBluetoothService.getCallback(this.service) != null) {
                        LockBluetoothService.getCallback(this.service).onConnectToLockFailed();
                    }
                } else if (LockBluetoothService.getConnectState(this.service) == 2 && LockBluetoothService.getCallback(this.service) != null) {
                    LockBluetoothService.getCallback(this.service).onConnectionLost();
                }
                LockBluetoothService.getGatt(this.service).close();
                LockBluetoothService.refreshGattCache(this.service);
                // Resetting the state to 0 and discovered to false makes a later scan accept any
                // device again.
                LockBluetoothService.setConnectState(this.service, 0);
                LockBluetoothService.setDiscovered(this.service, false);
            }
        } else if (LockBluetoothService.getConnectState(this.service) != 1 || LockBluetoothService.getRetryCount(this.service) >= 3) {
            if (LockBluetoothService.getCallback(this.service) != null) {
                LogUtil.error("LockBluetoothService", "onConnectionStateChange gatt fail");
                LockBluetoothService.getCallback(this.service).onConnectToLockFailed();
                LogUtil.debug("LockBluetoothService", "device no response, clear --mmmmmmm");
                // The device being connected: lastAddress is set only once a connection has succeeded.
                BleStorage.save("BLE_DEV_LIST_KEY", LockBluetoothService.getDevice(this.service).getAddress().replaceAll(":", ""), "", LockBluetoothService.getContext(this.service));
                // The GATT is disconnected, then closed, then its cache refreshed.
                this.service.disconnect();
                LockBluetoothService.getGatt(this.service).close();
                LockBluetoothService.refreshGattCache(this.service);
            }
        } else {
            // Reached only in state 1 with a retry count below 3.
            LogUtil.debug("LockBluetoothService", "reconnect");
            // on status 133/255 the GATT is dropped and a short scan is run before reconnecting
            if (status == 133 || status == 255) {
                LockBluetoothService.getGatt(this.service).disconnect();
                LockBluetoothService.refreshGattCache(this.service);
                LockBluetoothService.getGatt(this.service).close();
                // The scan is filtered to service UUID 000001fa and uses the service's own scan
                // callback; it is stopped right after it starts.
                UUID[] servicesUUID = new UUID[]{UUID.fromString("000001fa-0000-1000-8000-00805f9b34fb")};
                LockBluetoothService.getAdapter(this.service).startLeScan(servicesUUID, LockBluetoothService.getScanCallback(this.service));
                LockBluetoothService.getAdapter(this.service).stopLeScan(LockBluetoothService.getScanCallback(this.service));
            }
            // The old timeout is cancelled before the retry, so it cannot fire alongside it and
            // count a second retry.
            LockBluetoothService.getHandler(this.service).removeCallbacks(LockBluetoothService.getConnectTimeoutTask(this.service));
            LockBluetoothService.incrementRetryCount(this.service);
            LockBluetoothService.callConnect(this.service);
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            LogUtil.debug("LockBluetoothService", "MTU change success = " + mtu);
            // Example: an MTU of 185 gives a packet size of 153.
            LockBluetoothService.setPacketSize(this.service, mtu - 32);
            return;
        }
        // 0 also makes a later onServicesDiscovered skip requestMtu.
        LockBluetoothService.setPacketSize(this.service, 0);
        LogUtil.debug("LockBluetoothService", "MTU change fail!");
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        LogUtil.debug("LockBluetoothService", "service discovered of status : " + status);
        // A failed discovery returns without reporting success or starting DiscoverTask.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            return;
        }
        // The packet size is requested as the MTU only when it is non-zero and the API level is 21
        // or higher. The answer arrives asynchronously in onMtuChanged.
        if (!(LockBluetoothService.getPacketSize(this.service) == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
            gatt.requestMtu(LockBluetoothService.getPacketSize(this.service));
        }
        for (BluetoothGattService service : LockBluetoothService.getGatt(this.service).getServices()) {
            if ("0000ffe0-0000-1000-8000-00805f9b34fb".equals(service.getUuid().toString())) {
                try {
                    // The three 30 ms sleeps block this callback's thread for about 90 ms in
                    // total.
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The same ffe1 characteristic is stored as both the write and the notify
                // characteristic; notifications are enabled on the first, and the no-response
                // write type is set on the second.
                LockBluetoothService.setWriteCharacteristic(this.service, service.getCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")));
                // A false return skips the descriptor writes entirely.
                if (LockBluetoothService.getGatt(this.service).setCharacteristicNotification(LockBluetoothService.getWriteCharacteristic(this.service), true)) {
                    List<BluetoothGattDescriptor> list = LockBluetoothService.getWriteCharacteristic(this.service).getDescriptors();
                    // If the descriptor list is null or empty, no descriptor is written.
                    if (list != null && list.size() > 0) {
                        for (BluetoothGattDescriptor bluetoothGattDescriptor : list) {
                            // Notifications are switched on by writing ENABLE_NOTIFICATION_VALUE
                            // to the client configuration descriptor (2902) alone: GATT takes one
                            // operation at a time, so a write to another descriptor would refuse it.
                            if ("00002902-0000-1000-8000-00805f9b34fb".equals(bluetoothGattDescriptor.getUuid().toString())) {
                                bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                LockBluetoothService.getGatt(this.service).writeDescriptor(bluetoothGattDescriptor);
                            }
                        }
                    }
                }
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LockBluetoothService.setNotifyCharacteristic(this.service, service.getCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")));
                // Guards against a service without an ffe1 characteristic.
                if (LockBluetoothService.getNotifyCharacteristic(this.service) != null) {
                    LockBluetoothService.getNotifyCharacteristic(this.service).setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                }
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        // Runs whether or not service ffe0 was found, so onConnectSuccess does not by itself mean
        // the characteristics were set.
        if (LockBluetoothService.getCallback(this.service) != null) {
            LogUtil.error("LockBluetoothService", "connect success ++++++========");
            LockBluetoothService.getCallback(this.service).onConnectSuccess(LockBluetoothService.getDevice(this.service).getAddress());
        }
        // The same DiscoverTask object is submitted to the thread pool after each successful
        // discovery.
        ThreadManager.getInstance().execute(LockBluetoothService.getDiscoverTask(this.service));
    }
}
