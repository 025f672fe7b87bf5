/*
 * On-bind step that joins the current target's device network. It connects using the target's
 * ssid, password and security type. On failure, it asks the user to connect by hand through a
 * dialog when the Activity is an AppCompatActivity. Whichever path runs, it then checks the live
 * connection and stores the result in target.connected, which WifiNetBinder reads next. release
 * stops any ongoing connect and notifies the dialog helper.
 */
package wifi.bind.tool;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import app.wifi.scan.WifiConnector;
import app.wifi.scan.WifiUtils;

import com.ksyun.ai.aihouseapp.binddevicelib.utils.AlertUserConnectWifiHelper;

import wifi.bind.TaskChain;
import wifi.bind.log.BindLog;

public class DeviceConnector implements BindTool {

    public Activity activity;
    public WifiConnector connectManager;
    public AlertUserConnectWifiHelper helper;

    public DeviceConnector(Activity activity, WifiConnector connectManager) {
        this.activity = activity;
        this.connectManager = connectManager;
        this.helper = new AlertUserConnectWifiHelper();
    }

    @Override
    public boolean run(BindParams params, ProgressListener progressListener) {
        BindLog.log("ConnectDeviceTool", "连接设备工具开始工作");
        TaskChain.WifiTarget target = params.target;
        // Returns false only when there is no target or ssid; TaskChainImpl just logs that.
        if (target == null || target.ssid == null) {
            BindLog.log("ConnectDeviceTool", "连接设备工具检测数据异常，取消连接");
            return false;
        }

        progressListener.onMessage("连接设备：" + target.ssid);
        progressListener.onProgress(20);

        BindLog.log("ConnectDeviceTool", "连接设备工具开始连接，ssid:" + target.ssid);
        boolean connectResult = connectManager.connectWithEncryption(target.ssid, target.password, target.securityType, 60000);
        BindLog.log("ConnectDeviceTool", "连接设备工具连接结果：" + connectResult);

        progressListener.onProgress(50);

        if (!connectResult) {
            if (activity instanceof AppCompatActivity) {
                BindLog.log("ConnectDeviceTool", "连接设备工具请求用户手动连接");
                progressListener.onMessage("请求手动连接：" + target.ssid);
                helper.showConnectDialog((AppCompatActivity) activity, target.ssid, target.password, 15 * 1000);
            } else {
                BindLog.log("ConnectDeviceTool", "取消手动连接");
            }
        }

        BindLog.log("ConnectDeviceTool", "连接设备工具工作结束");
        // Checked after both the automatic and the manual path, so the flag reflects the actual
        // link rather than connectResult.
        target.connected = WifiUtils.isConnectedTo(activity, target.ssid);
        progressListener.onProgress(100);
        progressListener.onMessage("连接设备" + (target.connected ? "成功" : "失败"));
        BindLog.log("ConnectDeviceTool", "连接设备工具连接结束，连接结果：" + target.connected);

        // Returns true even when not connected; the failure is passed on through target.connected.
        return true;
    }

    @Override
    public void release() {
        BindLog.log("ConnectDeviceTool", "连接设备工具释放内存");
        // TaskChainImpl calls this after each run and again from cancel.
        connectManager.stopConnecting();
        helper.notifyConnected();
    }

    @Override
    public int getStage() {
        return STAGE_ON_BIND;
    }
}
