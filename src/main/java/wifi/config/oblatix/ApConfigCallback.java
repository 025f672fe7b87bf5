/*
 * AP-config callback from EZOpenSDK that reports back to the ApConfigTask's callback. Three error
 * kinds (timeout, possible missing location permission, wrong verification code) each send a
 * message through onError and then stop the SDK configuration. Success stops the configuration
 * first and then reports onSuccess(null). Other error values and OnError(int) produce no report.
 */
package wifi.config.oblatix;

import com.videogo.openapi.EZOpenSDK;
import com.videogo.wificonfig.APWifiConfig;
import com.videogo.wificonfig.ConfigWifiErrorEnum;

public class ApConfigCallback extends APWifiConfig.APConfigCallback {
    public final ApConfigTask task;

    public ApConfigCallback(ApConfigTask task) {
        this.task = task;
    }

    @Override
    public void onErrorNew(ConfigWifiErrorEnum configWifiErrorEnum) {
        //超时
        if (configWifiErrorEnum == ConfigWifiErrorEnum.CONFIG_TIMEOUT) {
            // For errors the message is reported before the stop call. On success the order is
            // reversed.
            task.callback.onError("配网超时");
            EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
        } else if (configWifiErrorEnum == ConfigWifiErrorEnum.MAY_LACK_LOCATION_PERMISSION) {
            //可能缺少定位权限
            task.callback.onError("请打开定位权限");
            EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
        } else if (configWifiErrorEnum == ConfigWifiErrorEnum.WRONG_DEVICE_VERIFY_CODE) {
            //验证码错误
            task.callback.onError("验证码错误");
            EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
        }
    }

    @Override
    public void onSuccess() {
        // Stopping before reporting means the SDK configuration has ended by the time
        // ApConfigResultCallback releases the waiting thread.
        EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
        task.callback.onSuccess(null);
    }

    @Override
    public void OnError(int code) {
    }
}
