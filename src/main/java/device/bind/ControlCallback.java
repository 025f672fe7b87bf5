/*
 * Counterpart of BindCallback for the basic chain run by ControlBindTask. Messages and the final
 * result are posted to the main handler as ControlMessageTask and ControlFinishTask. The success
 * map holds controlId, routeSSID and routePassword, plus a bindInfo list of per-candidate maps
 * when candidates exist.
 */
package device.bind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wifi.bind.TaskChain;
import wifi.config.params.MiBindParams;

public class ControlCallback implements TaskChain.TaskCallback<MiBindParams> {

    public final ControlBindTask task;

    public ControlCallback(ControlBindTask task) {
        this.task = task;
    }

    @Override
    public void onMessage(String message) {
        BindDeviceManager.getMainHandler(task.manager).post(new ControlMessageTask(this, message));
    }

    /**
     * Per-device progress is not forwarded to Flutter.
     */
    @Override
    public void onDeviceProgress(String device, int percentage) {
    }

    @Override
    public void onSuccess(MiBindParams params) {
        Map map = new HashMap(3);
        map.put("controlId", params.controlId);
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
                // A null SSID leaves the key out rather than storing null.
                if (ssid != null) {
                    item.put("SSID", ssid);
                }
                list.add(item);
            }
            map.put("bindInfo", list);
        }
        BindDeviceManager.getMainHandler(task.manager).post(new ControlFinishTask(this, map));
    }
}
