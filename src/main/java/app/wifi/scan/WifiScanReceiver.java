/*
 * Receiver that hands each broadcast to the helper's processScanResults and, while scanning is on,
 * posts the helper's scan runnable to the scan handler thread. If that thread has died, it is
 * replaced under the helper's scan lock with a newly started HandlerThread and a Handler on its
 * looper.
 */
package app.wifi.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.ksyun.ai.aihouseapp.binddevicelib.utils.WifiScanHelper;

public class WifiScanReceiver extends BroadcastReceiver {
    public final WifiScanHelper helper;

    public WifiScanReceiver(WifiScanHelper wifiScanHelper) {
        this.helper = wifiScanHelper;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        helper.processScanResults();
        if (WifiScanHelper.getScanningFlag(helper).get()) {
            //如果线程已经死了
            if (!WifiScanHelper.getScanThread(helper).isAlive()) {
                synchronized (WifiScanHelper.getScanLock(helper)) {
                    // Checking again inside the lock lets only one of several concurrent callers
                    // create the replacement thread.
                    if (!WifiScanHelper.getScanThread(helper).isAlive()) {
                        WifiScanHelper.setScanThread(helper, new HandlerThread(WifiScanHelper.logTag));
                        WifiScanHelper.getScanThread(helper).start();
                        WifiScanHelper.setScanHandler(helper, new Handler(WifiScanHelper.getScanThread(helper).getLooper()));
                    }
                }
            }
            //向线程中投递任务
            WifiScanHelper.getScanHandler(helper).post(WifiScanHelper.getScanRunnable(helper));
        }
    }

}
