// Stand-in for the Hikvision cloud SDK's CloudVideoPlayer (not served): live video from a door station of the
// registered account into a surface, and voice talk with it, done by the simulated station (sim.DoorStation).
package com.hikvision.cloud.sdk.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import com.hikvision.cloud.sdk.CloudOpenSDK;
import com.hikvision.cloud.sdk.cst.enums.CloudErrorCode;
import com.hikvision.cloud.sdk.sim.DoorStation;
import com.videogo.openapi.EZPlayer;

public class CloudVideoPlayer {
    private static final String TAG = "CloudVideoPlayer";
    private final TalkCallInfo info;
    private final EZPlayer ezPlayer = new EZPlayer();
    private CloudOpenSDKListener.OnRealPlayListener listener;
    private DoorStation playing;
    private DoorStation talking;

    public CloudVideoPlayer(TalkCallInfo info) {
        this.info = info;
    }

    public void setOnRealPlayListener(CloudOpenSDKListener.OnRealPlayListener listener) {
        this.listener = listener;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        ezPlayer.setSurfaceHold(holder);
    }

    public void startRealPlay() {
        new Handler(Looper.getMainLooper()).post(() -> {
            DoorStation station = CloudOpenSDK.getInstance().station(info.getDeviceSerial());
            if (station == null) {
                if (listener != null) {
                    CloudErrorCode code = CloudErrorCode.SERVER_REQUEST_ERROR;
                    listener.onRealPlayFailed(code.getCode(), "", code.getMsg(), "设备不在线：" + info.getDeviceSerial());
                }
                return;
            }
            station.setVideo(true);
            playing = station;
            if (listener != null) {
                listener.onRealPlaySuccess();
            }
        });
    }

    public void stopRealPlay() {
        if (playing == null) {
            return;
        }
        playing.setVideo(false);
        playing = null;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onStopRealPlaySuccess);
        }
    }

    public void openSound() {
        Log.d(TAG, "openSound " + (playing != null));
    }

    public void startVoiceTalk() {
        DoorStation station = CloudOpenSDK.getInstance().station(info.getDeviceSerial());
        if (station != null && station.setVoice(true)) {
            talking = station;
        } else {
            Log.w(TAG, "startVoiceTalk refused: " + info.getDeviceSerial());
        }
    }

    public void stopVoiceTalk() {
        if (talking != null) {
            talking.setVoice(false);
            talking = null;
        }
    }

    /** The EZVIZ player underneath, while video plays. */
    public EZPlayer getEzPlayer() {
        return playing == null ? null : ezPlayer;
    }
}
