/*
 * Receives scan results and scan timeouts while the service auto-connects.
 */
package e.n.a.ble;

import com.brabevex.sdk.bean.ScanDeviceData;

public interface ServiceListener {
    void onScanResult(ScanDeviceData scanDeviceData);

    void onScanTimeout();
}
