/*
 * Starts an SDK AP configuration without blocking. It turns SDK logging off and stops any
 * configuration still running. It then posts an ApConfigTask to the main looper, so the SDK start
 * call happens on the main thread after startConfig has returned.
 */
package wifi.config.oblatix;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.videogo.openapi.EZOpenSDK;

import wifi.bind.BindCallback;

public class ApConfigStarter {
    public void startConfig(Application application, String ssid, String password, String deviceVerify,
                            String deviceSerial, boolean isSecure, @NonNull BindCallback<Void> callback) {
        // Applied before each start, so SDK logging is off for every run.
        EZOpenSDK.showSDKLog(false);
        //先停止之前的配网
        EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
        //在主线程执行任务
        new Handler(Looper.getMainLooper()).post(new ApConfigTask(this, ssid, password,
                deviceSerial, deviceVerify, isSecure, callback));
    }
}
