/*
 * Orders Wi-Fi scan results strongest signal first: -40 dBm sorts before -70 dBm, because -70 -
 * (-40) is negative.
 */
package app.wifi.scan;

import android.net.wifi.ScanResult;

import com.ksyun.ai.aihouseapp.binddevicelib.utils.WifiScanHelper;

import java.util.Comparator;

public class SignalLevelComparator implements Comparator<ScanResult> {
    public final WifiScanHelper helper;
    public SignalLevelComparator(WifiScanHelper wifiScanHelper) {
        this.helper = wifiScanHelper;
    }
    @Override
    public int compare(ScanResult first, ScanResult second) {
        return second.level - first.level;
    }
}
