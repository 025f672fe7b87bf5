/*
 * Filters BLE advertisements for LockBluetoothService and picks the lock to connect to. A result
 * is looked at only when it carries manufacturer data under id 2050; that data fills a
 * ScanDeviceData stored as the service's scan result. In auto-connect mode the result goes to the
 * ServiceListener. Otherwise a lock being connected to, or one in Binding state, is taken once:
 * scanning stops, the scan timeout is cancelled, and the device, category and version are stored
 * and cached. Frame encryption is then set from the version, and callOnLockDiscovered is called.
 */
package e.n.a.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.brabevex.sdk.bean.ScanDeviceData;
import com.brabevex.sdk.scan.ScanManufactureData;

import lock.ble.core.frame.ParsedFrame;
import app.util.BleStorage;
import app.util.LogUtil;

public class LeScanListener implements BluetoothAdapter.LeScanCallback {
    public final LockBluetoothService service;

    public LeScanListener(LockBluetoothService lockBluetoothService) {
        this.service = lockBluetoothService;
    }

    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        // Addresses are compared without colons and in upper case, so AA:bb:CC:DD:EE:FF becomes
        // AABBCCDDEEFF.
        if (!LockBluetoothService.isDiscovered(this.service) || device.getAddress().replaceAll(":", "").toUpperCase().equals(LockBluetoothService.getLockName(this.service))) {
            // While connecting, every device except the one matching deviceAddress is skipped.
            if (LockBluetoothService.isConnecting(this.service) && !device.getAddress().replaceAll(":", "").toUpperCase().equals(this.service.deviceAddress)) {
                return;
            }
            if (scanRecord != null && AdvertisementParser.parse(scanRecord).getManufacturerData(2050) != null) {
                final ScanManufactureData scanManufactureData = ScanManufactureData.parse(AdvertisementParser.parse(scanRecord).getManufacturerData(2050));
                LogUtil.debug("LockBluetoothService", "scan leCallback ManufactureData str: " + scanManufactureData + "\nrssi = " + rssi);
                if (AdvertisementParser.isLock433(LockBluetoothService.getLockCategory(this.service))) {
                    LogUtil.debug("LockBluetoothService", "found 433 lock");
                }
                // Cleared on every result, so a record whose data does not parse leaves no earlier
                // result behind.
                LockBluetoothService.setScanResult(this.service, null);
                if (scanManufactureData != null) {
                    LockBluetoothService.setScanResult(this.service, new ScanDeviceData());
                    LockBluetoothService.getScanResult(this.service).setCategory(scanManufactureData.getCategory());
                    LockBluetoothService.getScanResult(this.service).setMac(scanManufactureData.getMac());
                    LockBluetoothService.getScanResult(this.service).setVersion(scanManufactureData.getVersion());
                    LockBluetoothService.getScanResult(this.service).setState(scanManufactureData.getBindStatus().getCode());
                    LockBluetoothService.getScanResult(this.service).setRssi(rssi);
                }
                // Auto-connect takes priority: the result goes to the listener, and the service
                // does not connect here.
                if (LockBluetoothService.isAutoConnect(this.service) && LockBluetoothService.getServiceListener(this.service) != null && LockBluetoothService.getScanResult(this.service) != null) {
                    LockBluetoothService.getServiceListener(this.service).onScanResult(LockBluetoothService.getScanResult(this.service));
                } else if (scanManufactureData != null && (LockBluetoothService.isConnecting(this.service) || scanManufactureData.getBindStatus() == ScanManufactureData.BindStatus.Binding)) {
                    // Scan mode 2 works as a latch: the first matching device wins and later
                    // results are ignored. ScanTimeoutTask does not reset the mode once it is 2.
                    if (LockBluetoothService.getScanMode(this.service) != 2) {
                        LockBluetoothService.setScanMode(this.service, 2);
                        LogUtil.debug("LockBluetoothService", "get lock device of " + device.getAddress());
                        // Cancelling the timeout stops onDiscoveryLockFailed from firing after a
                        // lock was found.
                        LockBluetoothService.getHandler(this.service).removeCallbacks(LockBluetoothService.getScanTimeoutTask(this.service));
                        LogUtil.error("LockBluetoothService", "scan success=============");
                        LockBluetoothService.getAdapter(this.service).stopLeScan(this);
                        LockBluetoothService.setDevice(this.service, device);
                        LockBluetoothService.setLockCategory(this.service, scanManufactureData.getCategory());
                        this.service.protocolVersion = scanManufactureData.getVersion();
                        String lockVersionString = this.service.protocolVersion;
                        String address = device.getAddress().replaceAll(":", "");
                        LogUtil.debug("LockBluetoothService", "save cache, lock:" + address + ",lockVersion:" + lockVersionString + " --mmmmmmm");
                        // The version is cached under the colon-free address. DiscoverTask and
                        // GattListener later overwrite this entry with an empty string when the
                        // lock stops responding.
                        BleStorage.save("BLE_DEV_LIST_KEY", address, lockVersionString, LockBluetoothService.getContext(this.service));
                        // lock firmware 2.0 and newer uses the new protocol
                        if (TextUtils.isEmpty(lockVersionString) || Double.parseDouble(lockVersionString) < 2.0d) {
                            // Example: "1.5" or an empty version turns encryption off, and "2.0"
                            // turns it on. A version that is not numeric makes parseDouble throw
                            // NumberFormatException, which is not caught here. The flag is static,
                            // so it applies to all frames.
                            ParsedFrame.encryptionEnabled = false;
                        } else {
                            ParsedFrame.encryptionEnabled = true;
                        }
                        // Runs only after encryptionEnabled has been set for this lock.
                        LockBluetoothService.callOnLockDiscovered(this.service);
                    }
                }
            }
        }
    }
}
