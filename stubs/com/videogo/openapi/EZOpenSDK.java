// Stand-in for the EZVIZ open SDK's entry point (not served; it needs the EZVIZ cloud and the cameras): the library
// session and its access token, the device probe, AP Wi-Fi provisioning, and the players of the cameras' streams,
// answered from the devices that CloudDevices holds (serial, verify code, owner, video levels).
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.wificonfig.APWifiConfig;
import com.videogo.wificonfig.ConfigWifiErrorEnum;

public class EZOpenSDK {
    /** How long AP provisioning waits for a device that does not answer. */
    public static final long AP_CONFIG_TIMEOUT_MS = 60 * 1000;

    private static EZOpenSDK instance;

    public final Application application;
    public final String appKey;
    public String accessToken;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Runnable apConfig;

    private EZOpenSDK(Application application, String appKey) {
        this.application = application;
        this.appKey = appKey;
    }

    /** The stand-in writes no SDK log. */
    public static void showSDKLog(boolean show) {
    }

    /** The stand-in's streams take no network path, P2P or not. */
    public static void enableP2P(boolean enable) {
    }

    public static void initLib(Application application, String appKey) {
        instance = new EZOpenSDK(application, appKey);
    }

    public static void finiLib() {
        if (instance != null) {
            instance.stopAPConfigWifiWithSsid();
        }
        instance = null;
    }

    /** The session that initLib opened; null before it and after finiLib. */
    public static EZOpenSDK getInstance() {
        return instance;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public EZAccessToken getEZAccessToken() {
        return new EZAccessToken(accessToken);
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(this, deviceSerial, cameraNo);
    }

    public void releasePlayer(EZPlayer player) {
        player.release();
    }

    /** Why the camera can't be reached now, or null. */
    ErrorInfo check(String deviceSerial) {
        if (appKey == null || accessToken == null) {
            return new ErrorInfo(401, "SDK not set up or no access token", "call initLib and setAccessToken");
        }
        if (CloudDevices.find(deviceSerial) == null) {
            return new ErrorInfo(404, "no camera " + deviceSerial, "check the device serial");
        }
        return null;
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        ErrorInfo error = check(deviceSerial);
        if (error == null && (videoLevel < 0 || videoLevel > 3)) {
            error = new ErrorInfo(400, "no video level " + videoLevel, "use 0 to 3");
        }
        if (error != null) {
            throw new BaseException(error);
        }
        CloudDevices.find(deviceSerial).videoLevels.put(cameraNo, videoLevel);
        return true;
    }

    /**
     * No error: the device is free to add. Otherwise 120002 (no such device), 120020 (added by this account) or
     * 120022 (added by another account).
     */
    public EZProbeDeviceInfoResult probeDeviceInfo(String deviceSerial, String deviceType) {
        CloudDevices.Device device = CloudDevices.find(deviceSerial);
        int code = device == null ? 120002 : device.owner == null ? 0 : device.owner.equals(accessToken) ? 120020 : 120022;
        return new EZProbeDeviceInfoResult(code == 0 ? null : new BaseException("probe " + deviceSerial, code));
    }

    /**
     * The device is reached over its hotspot, which the phone must be on. It takes the router's name and password
     * when its serial and verify code match; a wrong code is refused at once, and a device that is not reached
     * never answers, so the config times out.
     */
    public synchronized void startAPConfigWifiWithSsid(final String routerSsid, final String routerPassword,
                                                       String deviceSerial, String verifyCode, String hotspotSsid,
                                                       String hotspotPassword, boolean autoConnect,
                                                       final APWifiConfig.APConfigCallback callback) {
        stopAPConfigWifiWithSsid();
        final CloudDevices.Device device = CloudDevices.find(deviceSerial);
        // autoConnect is ignored: the phone must already be on the hotspot, while the EZVIZ SDK
        // joins the hotspot itself when autoConnect is true.
        WifiManager wifi = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        if (device == null || !("\"" + hotspotSsid + "\"").equals(wifi.getConnectionInfo().getSSID())) {
            apConfig = () -> callback.onErrorNew(ConfigWifiErrorEnum.CONFIG_TIMEOUT);
            main.postDelayed(apConfig, AP_CONFIG_TIMEOUT_MS);
        } else if (!device.verifyCode.equals(verifyCode)) {
            apConfig = () -> callback.onErrorNew(ConfigWifiErrorEnum.WRONG_DEVICE_VERIFY_CODE);
            main.post(apConfig);
        } else {
            apConfig = () -> {
                device.routerSsid = routerSsid;
                device.routerPassword = routerPassword;
                callback.onSuccess();
            };
            main.post(apConfig);
        }
    }

    public synchronized void stopAPConfigWifiWithSsid() {
        if (apConfig != null) {
            main.removeCallbacks(apConfig);
            apConfig = null;
        }
    }
}
