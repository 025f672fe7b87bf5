/*
 * Post-bind step that moves the phone back to a normal network once devices are bound. It
 * snapshots the connection at construction, before the chain switches to device networks. If that
 * snapshot holds a network id, it reconnects by id; otherwise it joins params.ssid with
 * params.password, taking the security type from a matching scan result. If connecting fails and
 * the Activity is an AppCompatActivity, it shows a manual-connect dialog. release notifies the
 * dialog helper and marks the run cancelled.
 */
package wifi.bind.tool;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.wifi.scan.WifiConnector;
import app.wifi.scan.WifiUtils;

import com.ksyun.ai.aihouseapp.binddevicelib.utils.AlertUserConnectWifiHelper;

import java.util.List;

import wifi.bind.log.BindLog;

/**
 * 默认Wi-Fi连接工具，绑定后切换回原始网络
 */
public class DefaultWifiConnector implements BindTool {

    public Activity activity;

    public WifiConnector connectManager;

    public WifiManager wifiManager;
    /**
     * Captured once in the constructor, so it reflects the network in use when the chain was
     * built, not when run starts.
     */
    public WifiInfo connectionInfo;

    /**
     * 100 000 ms, passed to both connect calls.
     */
    public final long timeoutMs = 100 * 1000;

    /**
     * Volatile so that a write from release on another thread is seen by run; reset at the start
     * of each run.
     */
    public volatile boolean cancelled;
    public AlertUserConnectWifiHelper helper;

    public DefaultWifiConnector(Activity activity, WifiConnector connectManager) {
        this.activity = activity;
        this.connectManager = connectManager;
        this.wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            connectionInfo = wifiManager.getConnectionInfo();
        }
    }

    @Override
    public boolean run(BindParams params, ProgressListener progressListener) {
        cancelled = false;
        // Kept when no scan result matches params.ssid.
        String security = "wpa";
        boolean connected;
        Log.v("ConnectDefaultWifiTool", "连接网络工具开始工作");
        progressListener.onMessage("连接Wi-Fi中...");
        progressListener.onProgress(10);
        // A network id of -1 means the snapshot held no configured network, so the home
        // credentials are used instead.
        if (connectionInfo == null || connectionInfo.getNetworkId() == -1) {
            List<ScanResult> scanResults = wifiManager.getScanResults();
            for (ScanResult scanResult : scanResults) {
                // If several results match, the last one decides the security type.
                if (TextUtils.equals(scanResult.SSID, params.ssid)) {
                    security = WifiUtils.getSecurityType(scanResult.capabilities);
                    BindLog.log("ConnectDefaultWifiTool", "连接网络工具从当前扫描结果得到加密方式：" + security);
                }
            }
            BindLog.log("ConnectDefaultWifiTool", "连接网络工具连入路由器Wi-Fi：" + params.ssid);
            connected = connectManager.connectWithEncryption(params.ssid, params.password, security, timeoutMs);
            BindLog.log("ConnectDefaultWifiTool", "连接网络工具连入路由器结束，结果：" + connected);
        } else {
            // Drops the first and last characters of getSSID, so a quoted "Home" becomes Home.
            connected = connectManager.connectWithNetworkId(connectionInfo.getNetworkId(), connectionInfo.getSSID().substring(1, connectionInfo.getSSID().length() - 1), null, timeoutMs);
            BindLog.log("ConnectDefaultWifiTool", "连接网络工具重新启动Wi-Fi，结果：" + connected);
        }

        // A release during the blocking connect ends the run here with false, before any further
        // message or dialog.
        if (cancelled) {
            return false;
        }

        progressListener.onMessage("连接" + (connected ? "成功" : "失败"));
        progressListener.onProgress(50);

        // Progress moves to 80 while the user is asked to connect by hand.
        if (!connected) {
            if (helper == null) {
                helper = new AlertUserConnectWifiHelper();
            }

            progressListener.onMessage("手动连接：" + params.ssid);
            progressListener.onProgress(80);

            if (activity instanceof AppCompatActivity) {
                helper.showConnectDialog((AppCompatActivity) activity, params.ssid, null, 15 * 1000);
            } else {
                progressListener.onMessage("当前Activity " + activity + " 不是AppCompatActivity，跳过手动连接");
                progressListener.onProgress(100);
            }
        }

        BindLog.log("ConnectDefaultWifiTool", "连接网络工具结束，联网结果：" + WifiUtils.isNetworkConnected(activity));

        progressListener.onMessage("连接完成");
        progressListener.onProgress(100);
        // Returns true even when no connection was made; the outcome is only logged.
        return true;
    }

    @Override
    public void release() {
        BindLog.log("ConnectDefaultWifiTool", "连接默认Wi-Fi工具内存释放");
        if (helper != null) {
            helper.notifyConnected();
        }
        cancelled = true;
    }

    @Override
    public int getStage() {
        return STAGE_POST_BIND;
    }
}
