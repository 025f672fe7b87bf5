package plugin.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.ksyun.ai.aihouseapp.binddevicelib.utils.WifiScanHelper;
import com.ksyun.ai.community.Dart;
import com.videogo.openapi.CloudDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs under Robolectric, so Networks (configured in robolectric.properties) answers the plugin's
 * WifiManager calls.
 */
@RunWith(RobolectricTestRunner.class)
public class MiioSdkPluginTest {
    /**
     * The text before "_miap" is the model with dashes for dots ("chuangmi-plug-m1" gives
     * "chuangmi.plug.m1"), and A1B2 matches the last two bytes of this point's BSSID.
     */
    private static final String PLUG = "chuangmi-plug-m1_miapA1B2";

    /**
     * Two "Home" points, on 2437 and 5180 MHz, test one-per-SSID. The plug is added last, so the
     * strongest-first order must come from sorting.
     */
    static void around() {
        Networks.accessPoint("Home", "11:22:33:44:55:01", "[WPA2-PSK-CCMP][ESS]", 2437, -50, "home-pass", "192.168.1.1");
        Networks.accessPoint("Home", "11:22:33:44:55:02", "[WPA2-PSK-CCMP][ESS]", 5180, -70, "home-pass", "192.168.1.1");
        Networks.accessPoint("Cafe", "11:22:33:44:55:03", "[ESS]", 2462, -80, null, "10.0.0.1");
        Networks.accessPoint(PLUG, "66:77:88:99:A1:B2", "[ESS]", 2412, -40, null, "192.168.13.1");
    }

    /**
     * Polls for up to 10 s, then fails the test if done is still false.
     */
    static void settleUntil(Dart dart, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            dart.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Takes the first value of a map argument, so it only fits single-entry maps.
     */
    private static List<Object> values(Dart dart, String method) {
        List<Object> list = new ArrayList<>();
        for (Dart.Received r : dart.receivedOf(method)) {
            list.add(r.arguments instanceof Map ? ((Map<?, ?>) r.arguments).values().iterator().next() : r.arguments);
        }
        return list;
    }

    @Test
    public void versionUrlIsTheUpdateCheck() {
        assertEquals("https://www.pgyer.com/apiv2/app/check",
                Dart.start().call("miio_sdk_plugin", "getVersionUrl", null).value);
    }

    @Test
    public void timedScanSendsNetworksStrongestFirstOncePerSsidThenProgressAndOneFinish() {
        Dart dart = Dart.start();
        around();
        assertTrue(dart.call("miio_sdk_plugin", "startScan", Dart.parse("{\"time\": 1000}")).done);
        settleUntil(dart, () -> !dart.receivedOf("scan_finish").isEmpty());
        // Keeps settling after the finish, so late progress or a second finish would show up in
        // the checks below.
        dart.waitFor(600);

        List<?> found = (List<?>) dart.receivedOf("scan_find_device").get(0).arguments;
        List<Object> ssids = new ArrayList<>();
        for (Object network : found) {
            ssids.add(((Map<?, ?>) network).get("SSID"));
        }
        // Sorted by level: plug -40, Home -50, Cafe -80. The weaker Home at -70 is dropped.
        assertEquals(List.of(PLUG, "Home", "Cafe"), ssids);
        assertEquals(-50, ((Map<?, ?>) found.get(1)).get("level"));
        assertEquals(List.of(50, 100, 100), values(dart, "scan_progress"));
        assertEquals(1, dart.receivedOf("scan_finish").size());
    }

    @Test
    public void stopScanEndsAnEndlessScanOnce() {
        Dart dart = Dart.start();
        around();
        dart.call("miio_sdk_plugin", "startScan", null);
        // Two batches show the scan repeats before it is stopped.
        settleUntil(dart, () -> dart.receivedOf("scan_find_device").size() >= 2);
        assertTrue(dart.call("miio_sdk_plugin", "stopScan", null).done);
        int found = dart.receivedOf("scan_find_device").size();
        // 1200 ms of settling after the stop: no further batch or finish may arrive.
        long end = System.currentTimeMillis() + 1200;
        while (System.currentTimeMillis() < end) {
            dart.settle();
        }
        assertEquals(found, dart.receivedOf("scan_find_device").size());
        assertEquals(1, dart.receivedOf("scan_finish").size());
        List<Object> progress = values(dart, "scan_progress");
        assertEquals(100, progress.get(progress.size() - 1));
        assertEquals(0, progress.get(0));
    }

    @Test
    public void scanWithoutWifiOrTwiceIsAnError() {
        Dart dart = Dart.start();
        List<String> errors = new ArrayList<>();
        WifiScanHelper helper = new WifiScanHelper(dart.main.get().getApplicationContext(), false, new WifiScanHelper.ScanCallback() {
            public void onProgress(int progress) {
            }

            public void onDevicesFound(ArrayList<WifiScanHelper.BindScanResult> results) {
            }

            public void onError(String errorMessage) {
                errors.add(errorMessage);
            }

            public void onScanFinished() {
            }
        });
        // The second start, while the first still runs, gives the only error.
        helper.startScan(-1);
        helper.startScan(-1);
        helper.stopScan();
        assertEquals(List.of("正在扫描中..."), errors);

        ((ShadowContextImpl) Shadow.extract(dart.main.get().getBaseContext())).removeSystemService(Context.WIFI_SERVICE);
        dart.call("miio_sdk_plugin", "startScan", Dart.parse("{\"time\": 1000}"));
        assertEquals(List.of("没有找到 WI-FI 设备"), values(dart, "scan_error"));
    }

    @Test
    public void wifiQueriesAnswerFromThePhonesWifi() {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Dart dart = Dart.start().printTo(new PrintStream(printed, true));
        around();
        // The SSID query needs a real connection, so the join must succeed first.
        assertTrue(Networks.join("Home"));
        assertEquals("Home", dart.call("miio_sdk_plugin", "getCurrentWifiSSID", null).value);
        assertEquals(true, dart.call("miio_sdk_plugin", "is5G", Dart.parse("{\"frequency\": 5180}")).value);
        assertEquals(false, dart.call("miio_sdk_plugin", "is5G", Dart.parse("{\"frequency\": 2437}")).value);
        assertEquals("失败，获取频率失败", dart.call("miio_sdk_plugin", "is5G", null).errorCode);
        assertEquals("chuangmi.plug.m1", dart.call("miio_sdk_plugin", "getModel", Dart.parse("{\"ssid\": \"" + PLUG + "\"}")).value);
        assertEquals(null, dart.call("miio_sdk_plugin", "getModel", Dart.parse("{\"ssid\": \"Home_miapA1B2\"}")).value);
        assertEquals(true, dart.call("miio_sdk_plugin", "isMiioAp", Dart.parse("{\"ssid\": \"" + PLUG + "\", \"bssid\": \"66:77:88:99:A1:B2\"}")).value);
        assertEquals(false, dart.call("miio_sdk_plugin", "isMiioAp", Dart.parse("{\"ssid\": \"Cafe\", \"bssid\": \"11:22:33:44:55:03\"}")).value);
        List<?> list = (List<?>) dart.call("miio_sdk_plugin", "getWifiList", null).value;
        // The list keeps all four points, both Homes included, in the order they were added.
        assertEquals(4, list.size());
        assertEquals(5180, ((Map<?, ?>) list.get(1)).get("frequency"));
        // (-72 + 100) * 3 / 45 = 84 / 45 = 1. For -35, anything at or above -55 gives the top
        // level 3.
        assertEquals(1, dart.call("miio_sdk_plugin", "getWifiLevel", Dart.parse("{\"level\": -72, \"numLevels\": 4}")).value);
        assertEquals(3, dart.call("miio_sdk_plugin", "getWifiLevel", Dart.parse("{\"level\": -35, \"numLevels\": 4}")).value);
        dart.call("miio_sdk_plugin", "toWifiSetting", null);
        // The settings intent can only be seen in the printed output.
        assertTrue(printed.toString().contains("act=android.settings.WIFI_SETTINGS"));
        assertEquals(true, dart.call("miio_sdk_plugin", "isWifiEnabled", null).value);
        ((WifiManager) dart.main.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        assertEquals(false, dart.call("miio_sdk_plugin", "isWifiEnabled", null).value);
    }

    @Test
    public void ezDeviceBindStatusComesFromTheProbe() {
        Dart dart = Dart.start();
        CloudDevices.add("D0001", "ABCDEF", null);
        CloudDevices.add("D0002", "ABCDEF", "token-1");
        CloudDevices.add("D0003", "ABCDEF", "token-2");
        String[] serials = {"D0001", "D0002", "D0003", "D0404"};
        List<Object> status = new ArrayList<>();
        for (String serial : serials) {
            status.add(dart.call("miio_sdk_plugin", "checkEzDeviceBindStatus", Dart.parse("{\"serial\": \"" + serial
                    + "\", \"deviceModel\": \"CS-C6\", \"appKey\": \"key-1\", \"accessToken\": \"token-1\"}")).value);
        }
        // Expected: no token gives 0, the caller's token gives 1, another token gives 2, and an
        // unknown serial gives 0.
        assertEquals(List.of(0, 1, 2, 0), status);
    }
}
