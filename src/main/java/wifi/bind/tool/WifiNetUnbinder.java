/*
 * On-bind step that clears the process network binding by passing null to bindProcessToNetwork on
 * API 23 and up. After this, later traffic is no longer forced onto the device's Wi-Fi. Added
 * after WifiNetBinder, it runs for each target after the binding step, and it always returns true.
 */
package wifi.bind.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import wifi.bind.log.BindLog;

/**
 * 取消绑定Wi-Fi网络
 */
public class WifiNetUnbinder implements BindTool<BindTool.BindParams> {
    public ConnectivityManager connectivityManager;

    public WifiNetUnbinder(Context context) {
        this.connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public boolean run(BindParams params, ProgressListener listener) {
        BindLog.log("UnBindWifiNetTool", "取消绑定到Wi-Fi网络工具开始工作");
        if (Build.VERSION.SDK_INT >= 23) {
            connectivityManager.bindProcessToNetwork(null);
        }
        listener.onProgress(100);

        BindLog.log("UnBindWifiNetTool", "取消绑定到Wi-Fi网络工具工作完成");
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
