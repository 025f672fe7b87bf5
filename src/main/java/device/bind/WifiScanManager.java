/*
 * Owns one WifiScanHelper wired to a WifiScanCallback and exposes start and stop. The callback
 * reaches the channel and main handler through the static accessors, so scan events reach Flutter
 * on the main thread.
 */
package device.bind;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ksyun.ai.aihouseapp.binddevicelib.utils.WifiScanHelper;

import io.flutter.plugin.common.MethodChannel;

public class WifiScanManager {

    public WifiScanHelper scanHelper;
    public MethodChannel channel;
    public Handler mainHandler;

    public WifiScanManager(Context context, MethodChannel channel) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.channel = channel;
        scanHelper = new WifiScanHelper(context, false, new WifiScanCallback(this));
    }

    public void startScan(long duration) {
        scanHelper.startScan(duration);
    }

    public void stopScan() {
        scanHelper.stopScan();
    }

    public static MethodChannel getChannel(WifiScanManager manager) {
        return manager.channel;
    }

    public static Handler getMainHandler(WifiScanManager manager) {
        return manager.mainHandler;
    }
}
