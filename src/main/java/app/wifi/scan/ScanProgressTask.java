/*
 * Progress loop for a Wi-Fi scan: every 500 ms while the helper's scanning flag is set, it
 * advances the helper's shared progress counter and sends the percentage of count to the progress
 * listener. It stops the scan after count ticks or once the flag clears; with count -1, only the
 * flag ends it.
 */
package app.wifi.scan;

import com.ksyun.ai.aihouseapp.binddevicelib.utils.WifiScanHelper;

import wifi.bind.log.BindLog;

public class ScanProgressTask implements Runnable {
    public final WifiScanHelper helper;
    public final int count;

    public ScanProgressTask(WifiScanHelper wifiScanHelper, int count) {
        this.helper = wifiScanHelper;
        this.count = count;

    }

    @Override
    public void run() {
        //一旦扫描线程死亡，就不再更新进度
        while ((count == -1 || WifiScanHelper.getProgressCounter(helper).getAndIncrement() < count)) {
            if (WifiScanHelper.getScanningFlag(helper).get()) {
                // Example: counter 5 of count 20 gives 25; a progress of 0 is still reported to
                // the listener but not logged.
                int progress = (int) ((float) WifiScanHelper.getProgressCounter(helper).get() / (float) count * 100);
                if (progress != 0) {
                    BindLog.log(WifiScanHelper.logTag, "当前进度：" + progress);
                }
                WifiScanHelper.getProgressListener(helper).onProgress(progress);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                BindLog.log(WifiScanHelper.logTag, "停止扫描");
                break;
            }
        }
        // stopScan runs both when the count is reached and when scanning was stopped.
        helper.stopScan();
    }
}
