package app.wifi.scan;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import androidx.annotation.WorkerThread;

import wifi.bind.log.BindLog;

/**
 * 连接 Wi-Fi：加入网络后阻塞等待，直到连上、超时或被 stopConnecting 停止
 */
@SuppressWarnings("deprecation")
public class WifiConnector {

    public static final String logTag = WifiConnector.class.getSimpleName();

    public final Context context;
    public final WifiManager wifiManager;
    public volatile boolean stopped;

    public WifiConnector(Activity activity) {
        this.context = activity.getApplicationContext();
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Joins ssid with its password ("wpa", "wep", or "no_pass" for an open network) and waits up to timeoutMs.
     */
    @WorkerThread
    public boolean connectWithEncryption(String ssid, String password, String securityType, long timeoutMs) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects the SSID and keys wrapped in double quotes, so Home becomes
        // "Home" with the quotes.
        config.SSID = "\"" + ssid + "\"";
        if ("wpa".equals(securityType)) {
            config.preSharedKey = "\"" + password + "\"";
        } else if ("wep".equals(securityType)) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        // addNetwork returns -1 on failure, and connectWithNetworkId turns that into false.
        return connectWithNetworkId(wifiManager.addNetwork(config), ssid, password, timeoutMs);
    }

    /**
     * Joins the saved network netId, named ssid, and waits up to timeoutMs until the phone is on it.
     */
    @WorkerThread
    public boolean connectWithNetworkId(int netId, String ssid, String password, long timeoutMs) {
        // Reset here, so a stopConnecting that arrives before this connect starts has no effect.
        stopped = false;
        BindLog.log(logTag, "连接 Wi-Fi：" + ssid + "，networkId：" + netId);
        // Passing true to enableNetwork also disables the other saved networks, so the phone tries
        // only this one.
        if (netId == -1 || !wifiManager.enableNetwork(netId, true)) {
            return false;
        }
        wifiManager.reconnect();
        long end = SystemClock.uptimeMillis() + timeoutMs;
        // Polls every 100 ms. uptimeMillis is used, so changes to the wall clock do not move the
        // deadline.
        while (!stopped && SystemClock.uptimeMillis() < end) {
            if (WifiUtils.isConnectedTo(context, ssid)) {
                return true;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Makes a connect that is waiting on another thread return false.
     */
    public void stopConnecting() {
        stopped = true;
    }
}
