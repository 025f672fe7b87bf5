/*
 * Receives messages and the final result from the AP-config chain started by BindTask and forwards
 * them to Flutter. Each event is posted to the manager's main handler as a BindMessageTask or
 * BindFinishTask. On success the params are flattened into a map with serial, verifyCode,
 * routeSSID and routePassword, plus a bindInfo list with one map per candidate device.
 */
package device.bind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wifi.bind.TaskChain;
import wifi.config.params.ApConfigParams;

public class BindCallback implements TaskChain.TaskCallback<ApConfigParams> {

    public final BindTask task;

    public BindCallback(BindTask task) {
        this.task = task;
    }


    @Override
    public void onMessage(String message) {
        // Posting to the main handler keeps the channel call on the main looper, whatever thread
        // the chain reports from.
        BindDeviceManager.getMainHandler(task.manager).post(new BindMessageTask(this, message));
    }

    /**
     * Per-device progress is not forwarded to Flutter.
     */
    @Override
    public void onDeviceProgress(String device, int percentage) {

    }

    @Override
    public void onSuccess(ApConfigParams params) {
        Map map = new HashMap(3);
        map.put("serial", params.deviceId);
        map.put("verifyCode", params.verifyCode);
        map.put("routeSSID", params.ssid);
        map.put("routePassword", params.password);
        // Without candidates the map has no bindInfo key at all, rather than an empty list.
        if (params.candidates != null) {
            final List list = new ArrayList();

            for (TaskChain.WifiTarget t : params.candidates) {
                Map item = new HashMap(8);
                item.put("did", t.did);
                item.put("connectDeviceSucceed", t.connected);
                item.put("rpcSucceed", t.bindSucceeded);
                String ssid = t.ssid;
                // A null SSID leaves the key out, so the Dart side sees it absent instead of null.
                if (ssid != null) {
                    item.put("SSID", ssid);
                }
                list.add(item);
            }
            map.put("bindInfo", list);
        }
        BindDeviceManager.getMainHandler(task.manager).post(new BindFinishTask(this, map));
    }
}
