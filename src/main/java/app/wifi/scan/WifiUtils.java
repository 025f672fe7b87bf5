package app.wifi.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.ksyun.ai.aihouseapp.binddevicelib.utils.WifiScanHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wi-Fi 工具。设备热点的 SSID 是型号（"." 换成 "-"）加 "_miap" 和 4 位十六进制，
 * 如 "chuangmi-plug-m1_miapA1B2" 是型号 "chuangmi.plug.m1" 的设备。
 */
public class WifiUtils {

    /**
     * Group 1 needs at least one "-", so a single-word model such as "abc_miap1234" is not treated
     * as a device hotspot.
     */
    public static final Pattern DEVICE_SSID = Pattern.compile("^([A-Za-z0-9]+(?:-[A-Za-z0-9]+)+)_miap[0-9A-Fa-f]{4}$");

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * "wpa", "wep" or "no_pass" (open), from a scan result's capabilities such as "[WPA2-PSK-CCMP][ESS]".
     */
    public static String getSecurityType(String capabilities) {
        // Unknown capabilities are treated as an open network.
        if (capabilities == null) {
            return "no_pass";
        } else if (capabilities.contains("WPA") || capabilities.contains("RSN")) {
            return "wpa";
        } else if (capabilities.contains("WEP")) {
            return "wep";
        }
        return "no_pass";
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network there is no info, and the method returns false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnectedTo(Context context, String ssid) {
        // Compares the unquoted SSID exactly; a null ssid never counts as connected.
        return ssid != null && ssid.equals(getCurrentSsid(context));
    }

    /**
     * The SSID of the Wi-Fi the phone is on, without quotes; null when there is none or it is hidden from the app.
     */
    public static String getCurrentSsid(Context context) {
        WifiManager wifiManager = wifiManager(context);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // UNKNOWN_SSID is reported when the SSID cannot be read, for example without location
        // access.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        // Only a quoted name is stripped, so "Home" in quotes gives Home. The length check keeps a
        // lone quote from being cut to an invalid range.
        return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    public static boolean isDeviceResult(ScanResult result) {
        return result != null && isDeviceNetwork(result.SSID, result.BSSID);
    }

    /**
     * The model of the device whose hotspot this is, or null when it is no device's hotspot.
     */
    public static String getDeviceModel(String ssid) {
        // Null is matched as the empty string, which never matches, so it gives null.
        Matcher matcher = DEVICE_SSID.matcher(ssid == null ? "" : ssid);
        return matcher.matches() ? matcher.group(1).replace('-', '.') : null;
    }

    public static boolean isDeviceNetwork(String ssid, String bssid) {
        // A device network needs a BSSID as well as a device-style SSID.
        return bssid != null && getDeviceModel(ssid) != null;
    }

    /**
     * One result per SSID, the first of each (the strongest when the list is sorted by signal).
     */
    public static List<ScanResult> filterDuplicates(List<ScanResult> results) {
        Map<String, ScanResult> bySsid = new LinkedHashMap<>();
        for (ScanResult result : results) {
            // Only the first result of each SSID is kept, and LinkedHashMap keeps them in the
            // order first seen.
            if (!bySsid.containsKey(result.SSID)) {
                bySsid.put(result.SSID, result);
            }
        }
        return new ArrayList<>(bySsid.values());
    }

    public static boolean is5GHz(int frequency) {
        // The bounds are exclusive: 4900 and 5900 themselves are not 5 GHz, while 5180 is.
        return frequency > 4900 && frequency < 5900;
    }

    public static List<WifiScanHelper.BindScanResult> getBindScanResults(Context context) {
        WifiManager wifiManager = wifiManager(context);
        // A missing manager or scan list gives an empty list, never null.
        List<ScanResult> results = wifiManager == null ? null : wifiManager.getScanResults();
        List<WifiScanHelper.BindScanResult> list = new ArrayList<>();
        if (results != null) {
            for (ScanResult result : results) {
                list.add(WifiScanHelper.BindScanResult.fromScanResult(result));
            }
        }
        return list;
    }

    @SuppressWarnings("deprecation")
    public static int toSignalLevel(int rssi, int numLevels) {
        // The result ranges from 0 to numLevels - 1, so with 5 levels it is 0 to 4.
        return WifiManager.calculateSignalLevel(rssi, numLevels);
    }

    public static void openWifiSettings(Activity activity) {
        // Opens the system Wi-Fi screen; no result comes back to the activity.
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = wifiManager(context);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
}
