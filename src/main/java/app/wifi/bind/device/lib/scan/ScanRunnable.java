package app.wifi.bind.device.lib.scan;

import com.ksyun.ai.aihouseapp.binddevicelib.utils.WifiScanHelper;

/**
 * Queued on the scan thread after each scan broadcast: while scanning is on, it waits one scan
 * interval and asks for the next scan.
 */
public class ScanRunnable implements Runnable {
    public final WifiScanHelper helper;

    public ScanRunnable(WifiScanHelper wifiScanHelper) {
        this.helper = wifiScanHelper;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(helper.scanIntervalMs);
        } catch (InterruptedException e) {
            // An interrupt means stop: no further scan is requested.
            return;
        }
        // The flag is checked after the sleep, so turning scanning off during the wait prevents
        // the next scan.
        if (WifiScanHelper.getScanningFlag(helper).get()) {
            helper.wifiManager.startScan();
        }
    }
}
