/*
 * On-bind step that routes this process's traffic through the device's Wi-Fi once DeviceConnector
 * has joined it. On API 23 and up it picks the first network ConnectivityManager reports as
 * TYPE_WIFI and passes it to bindProcessToNetwork; older systems skip the binding. It returns
 * false, which the chain only logs, when params has no target or the target's connected flag is
 * false.
 */
package wifi.bind.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import wifi.bind.log.BindLog;

/**
 * 绑定Wi-Fi网络
 */
public class WifiNetBinder implements BindTool<BindTool.BindParams> {
    public ConnectivityManager connectivityManager;

    public WifiNetBinder(Context context) {
        this.connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public boolean run(BindParams params, ProgressListener listener) {
        BindLog.log("BindWifiNetTool", "绑定Wi-Fi工具开始工作");
        if (params == null || params.target == null) {
            BindLog.log("BindWifiNetTool", "绑定WI-FI工具参数错误，跳过");
            return false;
        }

        // Relies on DeviceConnector having run earlier in the same on-bind pass to set this flag
        // for the current target.
        if (!params.target.connected) {
            BindLog.log("BindWifiNetTool", "绑定WI-FI工具，连接设备失败，跳过设备");
            return false;
        }

        if (Build.VERSION.SDK_INT >= 23) {
            Network wifiNetwork = null;
            Network[] allNets = connectivityManager.getAllNetworks();
            // Networks whose info is null are skipped, and any exception ends the search with
            // whatever was found so far.
            try {
                for (int i = 0; i < allNets.length; i++) {
                    NetworkInfo networkInfo = connectivityManager
                            .getNetworkInfo(allNets[i]);
                    if (null == networkInfo) {
                        continue;
                    }
                    int type = networkInfo.getType();

                    if (type == ConnectivityManager.TYPE_WIFI) {
                        wifiNetwork = allNets[i];
                        break;
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

            // When no Wi-Fi network is found, null is still passed below, which clears the process
            // binding instead of setting one.
            if (wifiNetwork == null) {
                BindLog.log("BindWifiNetTool", "绑定Wi-Fi工具，绑定Wi-Fi失败");
            }
            BindLog.log("BindWifiNetTool", "绑定Wi-Fi工具，绑定网络结果：" + connectivityManager.bindProcessToNetwork(wifiNetwork));
        } else {
            BindLog.log("BindWifiNetTool", "绑定Wi-Fi工具，跳过低版本系统");
        }
        // Progress is reported only on the paths that return true.
        listener.onProgress(100);
        return true;
    }

    @Override
    public int getStage() {
        return STAGE_ON_BIND;
    }

    @Override
    public void release() {

    }
}
