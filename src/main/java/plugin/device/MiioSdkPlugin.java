/*
 * Routes calls on the "miio_sdk_plugin" Flutter channel to Wi-Fi scanning, device binding, Wi-Fi
 * helper queries and an EZOpenSDK device probe. The handler holds at most one WifiScanManager and
 * one BindDeviceManager. Each is built with the activity and this channel, and starting either
 * again first stops or releases the one before it. The AP bind and the probe both call
 * initOblatixSdk, which tears down and re-initialises EZOpenSDK whenever an app key is given. The
 * probe runs on a new thread and answers on the UI thread through ProbeTask and ProbeResultTask.
 */
package plugin.device;

import android.app.Activity;
import android.app.Application;

import com.ksyun.ai.aihouseapp.binddevicelib.utils.WifiScanHelper;
import com.videogo.openapi.EZOpenSDK;

import device.bind.BindDeviceManager;
import device.bind.WifiScanManager;

import wifi.bind.TaskChain;
import wifi.bind.WifiBindFactory;
import wifi.config.params.ApConfigParams;
import wifi.config.params.MiBindParams;
import app.wifi.scan.WifiUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiioSdkPlugin implements MethodChannel.MethodCallHandler {

    public Activity activity;
    /**
     * The current scan, or null before the first startScan and after stopScan.
     */
    public WifiScanManager scanner;
    /**
     * The current bind, or null before the first bind and after stopBind; both bind methods
     * replace it.
     */
    public BindDeviceManager bindTask;
    /**
     * The same channel is handed to every scan and bind manager this handler creates.
     */
    public MethodChannel channel;
    /**
     * Static, so every plugin instance returns the same value from getVersionUrl.
     */
    public static String versionUrl = "https://www.pgyer.com/apiv2/app/check";

    public MiioSdkPlugin(Activity activity, MethodChannel channel) {
        this.activity = activity;
        this.channel = channel;

        // Log lines from the bind library go to SdkLogger, which writes them to logcat.
        WifiBindFactory.setLogger(new SdkLogger(this));
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        // The channel name must match the one the Dart side opens.
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "miio_sdk_plugin");
        channel.setMethodCallHandler(new MiioSdkPlugin(registrar.activity(), channel));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Methods are matched by exact name, and any name not listed ends in notImplemented.
        if (call.method.equals("getVersionUrl")) {
            result.success(versionUrl);
        } else if ("startScan".equals(call.method)) {
            // Only one scan runs at a time: a live scanner is stopped before a fresh one replaces
            // it.
            if (scanner != null) {
                scanner.stopScan();
            }

            Integer timeArgument = call.argument("time");
            // A missing "time" is passed to startScan as -1.
            int time = timeArgument!=null?timeArgument:-1;

            scanner = new WifiScanManager(activity, channel);
            scanner.startScan(time);
            // The call is answered at once; it does not wait for the scan.
            result.success(null);

        } else if ("stopScan".equals(call.method)) {
            if (scanner != null) {
                scanner.stopScan();
                scanner = null;
            }
            result.success(null);

        } else if ("startBind".equals(call.method)) {
            // The previous bind task is released before a new one replaces it, so only one bind is
            // in flight.
            if (bindTask != null) {
                bindTask.release();
            }
            bindTask = new BindDeviceManager(activity, channel);

            String controlId = call.argument("controlId");
            String bindSsid = call.argument("ssid");
            String bindPass = call.argument("password");

            // Only controlId is required; ssid and password are passed on even when null.
            if (controlId == null) {
                result.error("controlId不能为nll", "", null);
                return;
            }
            List<String> arguments = call.argument("deviceSSIDs");
            // A null or empty device list is rejected before any bind starts.
            if(arguments == null || arguments.isEmpty()){
                result.error("没有需要绑定的设备",null,null);
                return;
            }
            List<TaskChain.WifiTarget> wifiTargets = new ArrayList<>();
            for (String ssid : arguments) {
                // Each device SSID becomes a target with a null second argument and "no_pass" as
                // the third, unlike the single "wpa" target of the AP bind.
                TaskChain.WifiTarget wifiTarget = new TaskChain.WifiTarget(ssid, null, "no_pass");
                wifiTargets.add(wifiTarget);
            }
            MiBindParams miBindParams = new MiBindParams(bindSsid, bindPass, wifiTargets, controlId);

            // Success here means the bind has started, not that it has finished.
            bindTask.startBind(miBindParams);
            result.success(null);
        } else if ("startBindOblatix".equals(call.method)) {
            if (bindTask != null) {
                bindTask.release();
            }
            bindTask = new BindDeviceManager(activity, channel);

            String bindSsid = call.argument("ssid");
            String bindPass = call.argument("password");
            String serial = call.argument("serial");
            String key = call.argument("verifyCode");
            String appKey = call.argument("appKey");
            String deviceSSidPrefix = call.argument("deviceSSidPrefix");

            // EZOpenSDK is re-initialised with the caller's app key before the AP bind; a null
            // appKey leaves it as it was.
            initOblatixSdk(activity.getApplication(), appKey, true);

            List<TaskChain.WifiTarget> wifiTargets = new ArrayList<>();
            // Both target strings share the prefix, one followed by the serial and one by the
            // verify code. For example, prefix "AP_" with serial "123" gives the first string
            // "AP_123".
            wifiTargets.add(new TaskChain.WifiTarget(deviceSSidPrefix+serial, deviceSSidPrefix+key, "wpa"));
            ApConfigParams apParams = new ApConfigParams(activity.getApplication(), bindSsid, bindPass, wifiTargets, serial, key);

            bindTask.startBind(apParams);

            result.success(null);

        } else if ("stopBind".equals(call.method)) {
            if (bindTask != null) {
                bindTask.release();
                bindTask = null;
            }
            result.success(null);
        } else if ("getCurrentWifiSSID".equals(call.method)) {
            result.success(WifiUtils.getCurrentSsid(activity));
        } else if ("is5G".equals(call.method)) {
            Integer frequency = call.argument("frequency");
            if (frequency != null) {
                result.success(WifiUtils.is5GHz(frequency));
            } else {
                // A missing frequency is answered with an error rather than a default.
                result.error("失败，获取频率失败", "0", null);
            }
        } else if ("getModel".equals(call.method)) {
            String ssid = call.argument("ssid");
            result.success(WifiUtils.getDeviceModel(ssid));
        } else if ("isMiioAp".equals(call.method)) {
            String ssid = call.argument("ssid");
            String bssid = call.argument("bssid");
            result.success(WifiUtils.isDeviceNetwork(ssid, bssid));
        } else if ("getWifiList".equals(call.method)) {
            // Scan results are flattened into plain maps so they can cross the channel; a null or
            // empty result becomes an empty list, never null.
            List<WifiScanHelper.BindScanResult> data = WifiUtils.getBindScanResults(activity);
            if (data == null || data.isEmpty()) {
                result.success(new ArrayList<>(0));
            } else {
                List<Map<String, Object>> wifiList = new ArrayList<>(data.size());
                for (WifiScanHelper.BindScanResult scanResult : data) {
                    // Capacity 5 matches the five keys put below.
                    Map<String, Object> scanResultMap = new HashMap<>(5);
                    scanResultMap.put("BSSID", scanResult.bssid);
                    scanResultMap.put("capabilities", scanResult.capabilities);
                    scanResultMap.put("SSID", scanResult.ssid);
                    scanResultMap.put("frequency", scanResult.frequency);
                    scanResultMap.put("level", scanResult.level);
                    wifiList.add(scanResultMap);
                }
                result.success(wifiList);
            }
        } else if("getWifiLevel".equals(call.method)) {
            Integer rssi = call.argument("level");
            Integer numLevels = call.argument("numLevels");
            // Missing values default to rssi 0 and numLevels 1, so a call with neither asks
            // toSignalLevel(0, 1).
            int level = rssi!=null?rssi:0;
            int levelCount = numLevels!=null?numLevels:1;
            result.success(WifiUtils.toSignalLevel(level,levelCount));
        } else if("toWifiSetting".equals(call.method)) {
            WifiUtils.openWifiSettings(activity);
            result.success(null);
        } else if ("isWifiEnabled".equals(call.method)) {
            result.success(WifiUtils.isWifiEnabled(activity.getApplicationContext()));
        } else if ("checkEzDeviceBindStatus".equals(call.method)) {
            // The result is answered later, from the probe thread's UI callback.
            checkDeviceBindStatus(call, result);
        } else {
            result.notImplemented();
        }

    }

    /**
     * Static, so across all instances it records whether EZOpenSDK has been initialised and must
     * go through finiLib before the next initLib.
     */
    public static boolean sdkInitialized;

    /**
     * Answers 0 at once when EZOpenSDK.getInstance() returns null. Otherwise it sets the access
     * token and probes on a background thread, and ProbeResultTask gives the answer later.
     */
    public void checkDeviceBindStatus(MethodCall call, final MethodChannel.Result result) {
        String deviceId = call.argument("serial");
        String deviceModel = call.argument("deviceModel");
        String appKey = call.argument("appKey");
        String token = call.argument("accessToken");

        initOblatixSdk(activity.getApplication(), appKey, true);

        EZOpenSDK ezOpenSDK = EZOpenSDK.getInstance();
        if (ezOpenSDK == null) {
            result.success(0);
            return;
        }

        ezOpenSDK.setAccessToken(token);

        // Each call starts its own thread so the probe stays off the UI thread.
        new Thread(new ProbeTask(this,ezOpenSDK,deviceId,deviceModel,result,activity)).start();
    }


    //每次初始化前先释放已初始化的SDK
    public void initOblatixSdk(Application application, String appKey, boolean logEnabled) {
        // A null appKey skips the whole block, so any earlier initialisation stays in place.
        if (appKey != null) {
            if (sdkInitialized) {
                //如果已经初始化过SDK，清理下
                EZOpenSDK.finiLib();
            }
            //已经初始化
            sdkInitialized = true;
            //设置是否显示日志
            EZOpenSDK.showSDKLog(logEnabled);
            //设置是否启用P2P模式
            EZOpenSDK.enableP2P(true);
            //初始化sdk模块
            EZOpenSDK.initLib(application, appKey);

        }
    }

}
