// Stand-in for the Hikvision cloud SDK's listener types (not served): only the real-play listener is used.
package com.hikvision.cloud.sdk.core;

public class CloudOpenSDKListener {
    public interface OnRealPlayListener {
        void onRealPlayFailed(int errorCode, String moduleCode, String description, String solution);

        void onRealPlaySuccess();

        void onStopRealPlaySuccess();

        void onVideoSizeChanged(int width, int height);
    }
}
