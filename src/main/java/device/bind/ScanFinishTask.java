/*
 * Main-thread task that tells Flutter a Wi-Fi scan has ended by invoking "scan_finish" with null
 * arguments.
 */
package device.bind;

public class ScanFinishTask implements Runnable {

    public final WifiScanCallback owner;

    public ScanFinishTask(WifiScanCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        WifiScanManager.getChannel(owner.owner).invokeMethod("scan_finish", null);
    }
}
