/*
 * Main-thread task that wraps a scan error message in a one-entry map under "error" and sends it
 * to Flutter as "scan_error" through the WifiScanManager's channel.
 */
package device.bind;

import java.util.HashMap;
import java.util.Map;

public class ScanErrorTask implements Runnable{

    public final WifiScanCallback owner;
    public final String message;

    public ScanErrorTask(WifiScanCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        Map map = new HashMap(1);
        map.put("error", message);
        WifiScanManager.getChannel(owner.owner).invokeMethod("scan_error", map);
    }
}
