package e.n.a.ble;

import com.brabevex.sdk.bean.ScanDeviceData;
import com.brabevex.sdk.protocol.command.Packet;

/**
 * Events from the Bluetooth service to the caller. onError(6) is sent when a SyncPacket gets
 * no answer after its resends.
 */
public interface BluetoothCallback {
    public void onConnectSuccess(String address);

    public void onWriteFailed();

    public void onDiscoveryLockFailed();

    public void onLockFound(ScanDeviceData scanDeviceData);

    public void onConnectToLockFailed();

    public void onConnectionLost();

    public void onResponse(Packet packet);

    public void onError(int code);
}
