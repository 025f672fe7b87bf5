// Stand-in for the EZVIZ open SDK (not served).
package com.videogo.openapi;

import android.app.Application;

import com.videogo.exception.BaseException;

public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public static boolean initLib(Application application, String appKey) {
        return true;
    }

    public static void finiLib() {
    }

    public static void showSDKLog(boolean show) {
    }

    public static void enableP2P(boolean enable) {
    }

    public void setAccessToken(String accessToken) {
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer();
    }

    public void releasePlayer(EZPlayer player) {
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        return true;
    }
}
