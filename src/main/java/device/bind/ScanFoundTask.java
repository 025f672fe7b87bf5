/*
 * Main-thread task that sends the list of found-network maps built by WifiScanCallback to Flutter
 * as the argument of "scan_find_device".
 */
package device.bind;

import java.util.List;

public class ScanFoundTask implements Runnable {

    public final WifiScanCallback owner;
    public final List devices;

    public ScanFoundTask(WifiScanCallback owner, List devices) {
        this.owner = owner;
        this.devices = devices;
    }

    @Override
    public void run() {
        WifiScanManager.getChannel(owner.owner).invokeMethod("scan_find_device", devices);
    }
}
