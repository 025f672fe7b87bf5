/*
 * Receives events from WifiScanHelper and turns each into a main-thread task that calls the
 * WifiScanManager's channel. Found devices, errors, progress and completion map to ScanFoundTask,
 * ScanErrorTask, ScanProgressTask and ScanFinishTask. Found results are first converted into plain
 * maps.
 */
package device.bind;

import com.ksyun.ai.aihouseapp.binddevicelib.utils.WifiScanHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiScanCallback implements WifiScanHelper.ScanCallback {

    public final WifiScanManager owner;

    public WifiScanCallback(WifiScanManager owner) {
        this.owner = owner;
    }

    @Override
    public void onDevicesFound(ArrayList<WifiScanHelper.BindScanResult> list) {
        // Each result becomes a map of BSSID, capabilities, SSID, frequency and level. The list is
        // built on the callback's thread before posting.
        final List res = new ArrayList();
        for (WifiScanHelper.BindScanResult r : list) {
            Map map = new HashMap();
            map.put("BSSID", r.bssid);
            map.put("capabilities", r.capabilities);
            map.put("SSID", r.ssid);
            map.put("frequency", r.frequency);
            map.put("level", r.level);
            res.add(map);
        }
        WifiScanManager.getMainHandler(owner).post(new ScanFoundTask(this, res));
    }

    @Override
    public void onError(String e) {
        WifiScanManager.getMainHandler(owner).post(new ScanErrorTask(this, e));
    }

    @Override
    public void onProgress(int percentage) {
        WifiScanManager.getMainHandler(owner).post(new ScanProgressTask(this, percentage));
    }

    @Override
    public void onScanFinished() {
        WifiScanManager.getMainHandler(owner).post(new ScanFinishTask(this));
    }
}
