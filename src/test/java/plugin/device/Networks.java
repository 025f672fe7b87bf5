package plugin.device;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The Wi-Fi around the phone, for the start script (run) and the tests: the access points in range, each with its
 * password and the gateway address its DHCP hands out. As Robolectric's WifiManager (robolectric.properties) it
 * scans them, and joins a network only when its access point is in range and the key matches.
 */
@Implements(WifiManager.class)
public class Networks extends ShadowWifiManager {
    /** By BSSID. */
    private final Map<String, AccessPoint> inRange = new LinkedHashMap<>();

    /**
     * One point in range. The key is compared with what a WifiConfiguration carries.
     */
    private static final class AccessPoint {
        final ScanResult result;
        final String key;
        final String gateway;

        AccessPoint(ScanResult result, String password, String gateway) {
            this.result = result;
            // Quoted the way WifiConfiguration holds a text passphrase, so connect compares like
            // with like. It stays null for an open point.
            this.key = password == null ? null : "\"" + password + "\"";
            this.gateway = gateway;
        }
    }

    private static WifiManager wifiManager() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** An access point in range; password null for an open one. */
    public static void accessPoint(String ssid, String bssid, String capabilities, int frequency, int level,
                                   String password, String gateway) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        result.frequency = frequency;
        result.level = level;
        // The list lives on the shadow of the app's WifiManager. Adding a BSSID again replaces the
        // earlier point.
        Networks air = Shadow.extract(wifiManager());
        air.inRange.put(bssid, new AccessPoint(result, password, gateway));
    }

    /** The phone joins ssid's network as the user would, and keeps it as a saved network. */
    @SuppressWarnings("deprecation")
    public static boolean join(String ssid) {
        AccessPoint ap = ((Networks) Shadow.extract(wifiManager())).find(ssid);
        WifiConfiguration config = new WifiConfiguration();
        // The platform expects SSIDs in quotes. They are stripped again before comparing.
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = ap == null ? null : ap.key;
        int id = wifiManager().addNetwork(config);
        // True only if the connection reached really carries ssid.
        return wifiManager().enableNetwork(id, true) && wifiManager().reconnect()
                && ssid.equals(wifiManager().getConnectionInfo().getSSID().replace("\"", ""));
    }

    /**
     * First match in insertion order, so "Home" always means the 2437 MHz point ...:01.
     */
    private AccessPoint find(String ssid) {
        for (AccessPoint ap : inRange.values()) {
            if (ap.result.SSID.equals(ssid)) {
                return ap;
            }
        }
        return null;
    }

    @Implementation
    @Override
    protected List<ScanResult> getScanResults() {
        List<ScanResult> results = new ArrayList<>();
        // Insertion order, with no sorting or merging of equal SSIDs.
        for (AccessPoint ap : inRange.values()) {
            results.add(ap.result);
        }
        return results;
    }

    /** As the platform does: levels spread evenly from -100 dBm (0) to -55 dBm (numLevels - 1). */
    @Implementation
    protected static int calculateSignalLevel(int rssi, int numLevels) {
        if (rssi <= -100) {
            return 0;
        }
        // Example: -72 dBm over 4 levels is 28 * 3 / 45 = 1.
        return rssi >= -55 ? numLevels - 1 : (rssi + 100) * (numLevels - 1) / 45;
    }

    @Implementation
    @Override
    protected DhcpInfo getDhcpInfo() {
        DhcpInfo info = super.getDhcpInfo();
        // Callers always get an object, even before any connection.
        return info == null ? new DhcpInfo() : info;
    }

    @Implementation
    @Override
    @SuppressWarnings("deprecation")
    protected void connect(WifiConfiguration config, WifiManager.ActionListener listener) {
        AccessPoint ap = config.SSID == null ? null : find(config.SSID.replace("\"", ""));
        // Open configs have neither key, so null matches an open point's null key.
        String key = config.preSharedKey != null ? config.preSharedKey : config.wepKeys[0];
        if (ap == null || !Objects.equals(ap.key, key)) {
            if (listener != null) {
                listener.onFailure(0);
            }
            return;
        }
        setConnectionInfo(ShadowWifiInfo.newInstance()); // each connection a new WifiInfo, as Android hands out copies
        super.connect(config, listener);
        // Read after super.connect so the BSSID lands on the WifiInfo of this connection.
        ShadowWifiInfo info = Shadow.extract(getConnectionInfo());
        info.setBSSID(ap.result.BSSID);
        DhcpInfo dhcp = new DhcpInfo();
        String[] bytes = ap.gateway.split("\\.");
        for (int i = 3; i >= 0; i--) {
            dhcp.gateway = (dhcp.gateway << 8) | Integer.parseInt(bytes[i]);
        }
        setDhcpInfo(dhcp);
    }
}
