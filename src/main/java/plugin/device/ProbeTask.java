/*
 * Probes one device through EZOpenSDK on a worker thread and hands the outcome to ProbeResultTask
 * on the UI thread. There the channel result is answered exactly once, whatever the probe returns.
 */
package plugin.device;

import android.app.Activity;

import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;

import io.flutter.plugin.common.MethodChannel;

public class ProbeTask implements Runnable {
    public final EZOpenSDK sdk;
    /**
     * Must be answered once; ProbeResultTask does this through the task.
     */
    public final MethodChannel.Result result;
    public final String deviceSerial;
    public final String deviceModel;
    public final Activity activity;
    public final MiioSdkPlugin plugin;

    public ProbeTask(MiioSdkPlugin plugin, EZOpenSDK sdk, String deviceSerial, String deviceModel, MethodChannel.Result result, Activity activity) {
        this.plugin = plugin;
        this.sdk = sdk;
        this.deviceSerial = deviceSerial;
        this.deviceModel = deviceModel;
        this.result = result;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The probe runs synchronously on this worker thread, which is why the task is started on
        // its own thread.
        EZProbeDeviceInfoResult deviceInfoResult = sdk.probeDeviceInfo(deviceSerial, deviceModel);
        if (deviceInfoResult == null) {
            // A null result is answered with 0 on the UI thread too, as the channel needs.
            activity.runOnUiThread(new ProbeResultTask(this, null));
        } else {
            // Flutter replies must be sent on the main thread, so the answer is posted through
            // runOnUiThread.
            activity.runOnUiThread(new ProbeResultTask(this,deviceInfoResult));
        }
    }


}
