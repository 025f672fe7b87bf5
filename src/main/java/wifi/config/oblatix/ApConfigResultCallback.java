/*
 * Turns the AP-config outcome into bind results for EzWifiConfigTool. An error forwards its
 * message to the progress listener and leaves the targets unchanged. Success marks the first
 * candidate as bound, connected and skipped, and stores the serial as its device id. Both paths
 * count down the tool's latch, releasing the thread blocked in run.
 */
package wifi.config.oblatix;

import java.util.List;

import wifi.bind.BindCallback;
import wifi.bind.TaskChain;
import wifi.bind.tool.BindTool;
import wifi.config.params.ApConfigParams;

public class ApConfigResultCallback implements BindCallback<Void> {

    public final EzWifiConfigTool tool;
    public final ApConfigParams params;
    public final BindTool.ProgressListener progressListener;


    public ApConfigResultCallback(EzWifiConfigTool tool, ApConfigParams params,
                                  BindTool.ProgressListener progressListener) {
        this.tool = tool;
        this.params = params;
        this.progressListener = progressListener;
    }

    @Override
    public void onError(String msg) {
        progressListener.onMessage(msg);
        // Counted down on error too, so run returns true even when configuration failed.
        EzWifiConfigTool.getLatch(tool).countDown();
    }

    @Override
    public void onSuccess(Void result) {
        // Only the first candidate changes. Example: with candidates [A, B], only A is updated. A
        // null or empty list updates nothing, but the latch is still released.
        List<TaskChain.WifiTarget> connectionWifiTarget = params.candidates;
        if (connectionWifiTarget != null && !connectionWifiTarget.isEmpty()) {
            //取出第一个设备目标
            TaskChain.WifiTarget wifiTarget = connectionWifiTarget.get(0);
            wifiTarget.bindSucceeded = true;
            //配网即可认为已经连上设备WiFi
            wifiTarget.connected = true;
            wifiTarget.skipped = true;
            // The serial is stored as the device id for later stages.
            wifiTarget.did = params.deviceId;
        }
        // Runs whether or not a candidate existed.
        EzWifiConfigTool.getLatch(tool).countDown();
    }
}
