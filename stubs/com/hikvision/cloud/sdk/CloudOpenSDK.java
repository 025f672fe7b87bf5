// Stand-in for the Hikvision cloud SDK's entry point (not served): registration with an access token and the call
// signals, answered on the main thread by the simulated cloud and door stations (sim.DoorStation).
package com.hikvision.cloud.sdk;

import android.os.Handler;
import android.os.Looper;

import com.hikvision.cloud.sdk.core.OnCommonCallBack;
import com.hikvision.cloud.sdk.cst.enums.CloudErrorCode;
import com.hikvision.cloud.sdk.sim.DoorStation;
import com.hikvision.cloud.sdk.util.CallBackUtils;

public class CloudOpenSDK {
    private static final CloudOpenSDK instance = new CloudOpenSDK();
    private volatile String accessToken;

    public static CloudOpenSDK getInstance() {
        return instance;
    }

    /** Registers the app with the cloud account of that access token. */
    public void register(String accessToken, OnCommonCallBack callback) {
        post(() -> {
            if (accessToken != null && DoorStation.hasAccount(accessToken)) {
                this.accessToken = accessToken;
                CallBackUtils.onHandleCommonBackSuccess(callback);
            } else {
                this.accessToken = null;
                CallBackUtils.onHandleCommonBackFailed(CloudErrorCode.SDK_CLIENTID_OR_SECRET_ERROR, callback);
            }
        });
    }

    /** Sends a call signal ("answer", "hangUp") to the door station. */
    public void sendPrireTroCallSignal(String deviceSerial, String signal, OnCommonCallBack callback) {
        post(() -> {
            if (accessToken == null) {
                CallBackUtils.onHandleCommonBackFailed(CloudErrorCode.SDK_NO_INIT_ERROR, callback);
                return;
            }
            DoorStation station = DoorStation.find(accessToken, deviceSerial);
            String refusal = station == null ? "设备不存在：" + deviceSerial : station.signal(signal);
            if (refusal == null) {
                callback.onSuccess();
            } else {
                CloudErrorCode code = CloudErrorCode.SYNCHRO_SIGNAL_ERROR;
                CallBackUtils.onHandleCommonBackFailed(code.getCode(), code.getMsg() + "：" + refusal, callback);
            }
        });
    }

    /** The registered account's station with that serial, or null. */
    public DoorStation station(String deviceSerial) {
        return accessToken == null ? null : DoorStation.find(accessToken, deviceSerial);
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
