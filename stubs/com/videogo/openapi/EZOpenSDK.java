// Stand-in for the EZVIZ open SDK (its cloud and cameras; not served). The cloud knows the cameras that the start
// script or a test adds (addCamera: serial and verify code); players play their streams (EZPlayer) once the SDK is
// set up with an app key and an access token, and the video level is kept per camera.
package com.videogo.openapi;

import android.app.Application;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;

import java.util.HashMap;
import java.util.Map;

public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();
    static final Map<String, String> CAMERAS = new HashMap<>();
    static String appKey;
    String accessToken;
    final Map<String, Integer> videoLevels = new HashMap<>();

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    /** A camera on the cloud, with the verify code its stream is encrypted with. */
    public static void addCamera(String deviceSerial, String verifyCode) {
        CAMERAS.put(deviceSerial, verifyCode);
        INSTANCE.videoLevels.keySet().removeIf(key -> key.startsWith(deviceSerial + "/"));
    }

    public static boolean initLib(Application application, String appKey) {
        EZOpenSDK.appKey = appKey;
        return appKey != null;
    }

    public static void finiLib() {
        appKey = null;
        INSTANCE.accessToken = null;
    }

    public static void showSDKLog(boolean show) {
    }

    public static void enableP2P(boolean enable) {
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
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
        if (!CAMERAS.containsKey(deviceSerial)) {
            return new ErrorInfo(404, "no camera " + deviceSerial, "check the device serial");
        }
        return null;
    }

    int videoLevel(String deviceSerial, int cameraNo) {
        Integer level = videoLevels.get(deviceSerial + "/" + cameraNo);
        return level == null ? 1 : level;
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        ErrorInfo error = check(deviceSerial);
        if (error == null && (videoLevel < 0 || videoLevel > 3)) {
            error = new ErrorInfo(400, "no video level " + videoLevel, "use 0 to 3");
        }
        if (error != null) {
            throw new BaseException(error);
        }
        videoLevels.put(deviceSerial + "/" + cameraNo, videoLevel);
        return true;
    }
}
