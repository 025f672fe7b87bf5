package plugin.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.ksyun.ai.community.Dart;
import com.videogo.openapi.CloudDevices;
import com.xiaomi.miio.MiioLocalAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.wifi.scan.WifiUtils;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import wifi.bind.TaskChain;
import wifi.bind.WifiBindFactory;
import wifi.config.params.MiBindParams;

@RunWith(RobolectricTestRunner.class)
public class MiioBindTest {
    private static final String PLUG = "chuangmi-plug-m1_miapA1B2";
    private static final String PURIFIER = "zhimi-airpurifier-m1_miapE2A1";

    private static Dart atHome() {
        Dart dart = Dart.start();
        MiioSdkPluginTest.around();
        assertTrue(Networks.join("Home"));
        return dart;
    }

    /**
     * The device prefix and the serial give the hotspot name, as in "OBLATIX_D0101".
     */
    private static String oblatix(String serial, String verifyCode) {
        return "{\"ssid\": \"Home\", \"password\": \"home-pass\", \"serial\": \"" + serial + "\", \"verifyCode\": \""
                + verifyCode + "\", \"appKey\": \"key-1\", \"deviceSSidPrefix\": \"OBLATIX_\"}";
    }

    /**
     * A null controlId becomes a JSON null. For example, xiaomi(null, PLUG) gives {"controlId":
     * null, ...}.
     */
    private static String xiaomi(String controlId, String... devices) {
        return "{\"controlId\": " + (controlId == null ? null : "\"" + controlId + "\"")
                + ", \"ssid\": \"Home\", \"password\": \"home-pass\", \"deviceSSIDs\": " + new org.json.JSONArray(Arrays.asList(devices)) + "}";
    }

    /**
     * Waits for the first finish report and returns its arguments.
     */
    private static Map<?, ?> finished(Dart dart) {
        MiioSdkPluginTest.settleUntil(dart, () -> !dart.receivedOf("method_update_bind_finish").isEmpty());
        return (Map<?, ?>) dart.receivedOf("method_update_bind_finish").get(0).arguments;
    }

    private static Map<?, ?> bindInfo(Map<?, ?> finish, int i) {
        return (Map<?, ?>) ((List<?>) finish.get("bindInfo")).get(i);
    }

    private static List<Object> messages(Dart dart) {
        List<Object> list = new ArrayList<>();
        for (Dart.Received r : dart.receivedOf("method_update_bind_message")) {
            list.add(r.arguments);
        }
        return list;
    }

    private static String phoneSsid() {
        return WifiUtils.getCurrentSsid(RuntimeEnvironment.getApplication());
    }

    /** Lets time pass on the app's clock at once (a connect or provisioning timing out). */
    private static void later(Dart dart, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        dart.settle();
    }

    @Test
    public void ezvizApBindProvisionsTheCameraOverItsHotspotThenReturnsToTheRouter() {
        Dart dart = atHome();
        Networks.accessPoint("OBLATIX_D0101", "66:77:88:99:01:01", "[WPA2-PSK-CCMP][ESS]", 2412, -45, "OBLATIX_ABCDEF", "192.168.8.1");
        CloudDevices.add("D0101", "ABCDEF", null);
        // The call answers at once; the result arrives later as method_update_bind_finish.
        assertTrue(dart.call("miio_sdk_plugin", "startBindOblatix", Dart.parse(oblatix("D0101", "ABCDEF"))).done);

        Map<?, ?> finish = finished(dart);
        assertEquals("Home", CloudDevices.routerOf("D0101"));
        assertEquals("Home", phoneSsid());
        assertEquals(Arrays.asList("D0101", "ABCDEF", "Home", "home-pass"), Arrays.asList(finish.get("serial"),
                finish.get("verifyCode"), finish.get("routeSSID"), finish.get("routePassword")));
        assertEquals(Arrays.asList("D0101", true, true, "OBLATIX_D0101"), new ArrayList<>(Arrays.asList(bindInfo(finish, 0).get("did"),
                bindInfo(finish, 0).get("connectDeviceSucceed"), bindInfo(finish, 0).get("rpcSucceed"), bindInfo(finish, 0).get("SSID"))));
        assertEquals("连接设备：OBLATIX_D0101", messages(dart).get(0));
    }

    @Test
    public void unreachableCameraTimesOutAndTheChainStillEndsOnTheRouter() {
        Dart dart = atHome();
        CloudDevices.add("D0102", "ABCDEF", null);
        dart.call("miio_sdk_plugin", "startBindOblatix", Dart.parse(oblatix("D0102", "ABCDEF")));
        // With no hotspot for D0102, the join times out first, then provisioning times out. The
        // chain still reports finish and rejoins Home.
        later(dart, 60 * 1000);
        MiioSdkPluginTest.settleUntil(dart, () -> messages(dart).contains("连接设备失败"));
        later(dart, 60 * 1000);

        Map<?, ?> finish = finished(dart);
        assertTrue(messages(dart).contains("配网超时"));
        assertEquals(false, bindInfo(finish, 0).get("connectDeviceSucceed"));
        assertEquals(false, bindInfo(finish, 0).get("rpcSucceed"));
        assertNull(CloudDevices.routerOf("D0102"));
        assertEquals("Home", phoneSsid());
    }

    @Test
    public void xiaomiBindSendsTheRouterToEachDeviceAtItsGateway() throws Exception {
        Dart dart = atHome();
        Networks.accessPoint(PURIFIER, "66:77:88:99:E2:A1", "[ESS]", 2412, -60, null, "192.168.14.1");
        MiioLocalAPI.addDevice("192.168.13.1", 70001);
        // The error code carries the message: a null controlId and an empty device list are both
        // refused before the chain starts.
        assertEquals("controlId不能为nll", dart.call("miio_sdk_plugin", "startBind", Dart.parse(xiaomi(null, PLUG))).errorCode);
        assertEquals("没有需要绑定的设备", dart.call("miio_sdk_plugin", "startBind", Dart.parse(xiaomi("1234567"))).errorCode);
        assertTrue(dart.call("miio_sdk_plugin", "startBind", Dart.parse(xiaomi("1234567", PLUG, PURIFIER))).done);

        Map<?, ?> finish = finished(dart);
        JSONObject router = MiioLocalAPI.routerOf("192.168.13.1");
        // The router travels as ssid and passwd, with controlId as uid.
        assertEquals("Home home-pass 1234567", router.getString("ssid") + " " + router.getString("passwd") + " " + router.getLong("uid"));
        assertEquals("1234567", finish.get("controlId"));
        assertEquals(Arrays.asList("70001", true, true), Arrays.asList(bindInfo(finish, 0).get("did"),
                bindInfo(finish, 0).get("connectDeviceSucceed"), bindInfo(finish, 0).get("rpcSucceed")));
        // The purifier's hotspot is joined, but no device answers at its gateway.
        assertEquals(Arrays.asList(null, true, false), Arrays.asList(bindInfo(finish, 1).get("did"),
                bindInfo(finish, 1).get("connectDeviceSucceed"), bindInfo(finish, 1).get("rpcSucceed")));
        assertEquals("Home", phoneSsid());
    }

    @Test
    public void progressRunsOverTheOnBindToolsAndRestartsForEachDevice() {
        Dart dart = atHome();
        Networks.accessPoint(PURIFIER, "66:77:88:99:E2:A1", "[ESS]", 2412, -60, null, "192.168.14.1");
        // The chain runs directly with its callback. Progress for each device goes 5, 12, 25, 50,
        // 62, 75, 100, and "done" comes once after the last device.
        List<TaskChain.WifiTarget> targets = Arrays.asList(new TaskChain.WifiTarget(PLUG, null, "no_pass"),
                new TaskChain.WifiTarget(PURIFIER, null, "no_pass"));
        List<String> progress = new ArrayList<>();
        WifiBindFactory.createBasicChain(dart.main.get()).execute(new MiBindParams("Home", "home-pass", targets, "1"),
                new TaskChain.TaskCallback<MiBindParams>() {
                    public void onSuccess(MiBindParams params) {
                        progress.add("done");
                    }

                    public void onMessage(String msg) {
                    }

                    public void onDeviceProgress(String ssid, int percent) {
                        progress.add(ssid.substring(0, 5) + percent);
                    }
                });
        assertEquals(Arrays.asList("chuan5", "chuan12", "chuan25", "chuan50", "chuan62", "chuan75", "chuan100",
                "zhimi5", "zhimi12", "zhimi25", "zhimi50", "zhimi62", "zhimi75", "zhimi100", "done"), progress);
    }

    @Test
    public void stopBindCancelsTheChainWhileItWaitsForTheDevice() {
        Dart dart = atHome();
        CloudDevices.add("D0103", "ABCDEF", null);
        dart.call("miio_sdk_plugin", "startBindOblatix", Dart.parse(oblatix("D0103", "ABCDEF")));
        // Stopping during the join leaves only the failure message. No finish arrives even 200 s
        // later, and the camera gets no router.
        assertTrue(dart.call("miio_sdk_plugin", "stopBind", null).done);
        MiioSdkPluginTest.settleUntil(dart, () -> messages(dart).contains("连接设备失败"));
        later(dart, 200 * 1000);

        assertEquals(Arrays.asList("连接设备：OBLATIX_D0103", "连接设备失败"), messages(dart));
        assertTrue(dart.receivedOf("method_update_bind_finish").isEmpty());
        assertNull(CloudDevices.routerOf("D0103"));
    }

    @Test
    public void failedJoinOnAnAppCompatHostAsksTheUserWithACountdownOrTheWifiSettings() {
        Dart dart = atHome();
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = screen.get();
        // With an AppCompat host, a failed join is handed to the user in a dialog.
        MiioSdkPlugin.registerWith(new PluginRegistry.Registrar() {
            public Activity activity() {
                return host;
            }

            public Context context() {
                return host.getApplicationContext();
            }

            public BinaryMessenger messenger() {
                return dart.main.get().getFlutterView();
            }
        });
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.WifiSettings";
        // Makes the Wi-Fi settings intent resolve, so the dialog's settings button can open it.
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_WIFI_SETTINGS), settings);
        MiioLocalAPI.addDevice("192.168.15.1", 70003);
        dart.call("miio_sdk_plugin", "startBind", Dart.parse(xiaomi("1234567", "lumi-gateway-v3_miap0001", "lumi-gateway-v3_miap0002")));

        later(dart, 60 * 1000);
        MiioSdkPluginTest.settleUntil(dart, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(first).getMessage().toString().contains("自动连入无线网：lumi-gateway-v3_miap0001 失败"));
        // The skip button counts down from 14 a second at a time. When it runs out the device is
        // skipped and the dialog closes.
        assertEquals("跳过设备(14)", first.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        later(dart, 1000);
        assertEquals("跳过设备(13)", first.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        later(dart, 15 * 1000);
        MiioSdkPluginTest.settleUntil(dart, () -> messages(dart).contains("连接设备失败"));
        assertTrue(!first.isShowing());

        later(dart, 60 * 1000);
        MiioSdkPluginTest.settleUntil(dart, () -> ShadowAlertDialog.getLatestAlertDialog() != first);
        // The negative button opens the Wi-Fi settings. The user joins the gateway there, and its
        // success counts even though the result is RESULT_CANCELED.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        dart.settle();
        Networks.accessPoint("lumi-gateway-v3_miap0002", "66:77:88:99:00:02", "[ESS]", 2412, -60, null, "192.168.15.1");
        assertTrue(Networks.join("lumi-gateway-v3_miap0002"));
        shadowOf(host).receiveResult(new Intent(Settings.ACTION_WIFI_SETTINGS), Activity.RESULT_CANCELED, null);

        Map<?, ?> finish = finished(dart);
        assertEquals(false, bindInfo(finish, 0).get("connectDeviceSucceed"));
        assertEquals(Arrays.asList("70003", true, true), Arrays.asList(bindInfo(finish, 1).get("did"),
                bindInfo(finish, 1).get("connectDeviceSucceed"), bindInfo(finish, 1).get("rpcSucceed")));
        assertEquals("Home", phoneSsid());
        // The host turned: the helper fragment comes back without opening the settings a second time.
        screen.recreate();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }
}
