/*
 * Main-thread task that sends the scan percentage to Flutter as "scan_progress", with a map
 * holding a single "progress" entry whose int is boxed to an Integer.
 */
package device.bind;

import java.util.HashMap;
import java.util.Map;

public class ScanProgressTask implements Runnable {
    public final WifiScanCallback owner;
    public final int progress;

    public ScanProgressTask(WifiScanCallback owner, int progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public void run() {
        Map map = new HashMap();
        map.put("progress", progress);
        WifiScanManager.getChannel(owner.owner).invokeMethod("scan_progress", map);
    }
}
