/*
 * Turns the lock SDK's Bluetooth callbacks into the reply for one pending Flutter call, through
 * the plugin's sendResult, which posts the reply on the plugin's handler. An auth result always
 * replies failure with a fixed message. A loaded user list replies success with the Bluetooth MAC.
 * Status changes send nothing.
 */
package calderio.plugin;

import android.util.Log;

import com.brabevex.sdk.bean.LockUser;

import app.callback.ResultCallback;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

public class BluetoothCaldeRioCallback implements ResultCallback {

    public final CaldeRioPlugin plugin;
    public final MethodChannel.Result result;

    public BluetoothCaldeRioCallback(CaldeRioPlugin plugin, MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public void onStatusChanged(int type, int status) {
    }

    @Override
    public void onAuthResult(String vendorName, String msg) {
        plugin.sendResult(result, false, "门锁已被其他用户绑定");
    }

    /**
     * Every message is answered as a failure, after the raw code and text are logged under the
     * plugin's tag.
     */
    @Override
    public void onMessage(int wifiStatus, final String msg) {
        Log.d(plugin.getTag(), "startCaldeRio code + message = " + wifiStatus + ", " + msg);
        // these codes mean the admin password was rejected as too simple
        if (1102 == wifiStatus || 1124 == wifiStatus || 1123 == wifiStatus) {
            plugin.sendResult(result, false, "密码过于简单设置管理员密码失败");
        } else {
            plugin.sendResult(result, false, msg);
        }
    }

    @Override
    public void onUserListLoaded(String vendorName, String macBluetooth, String macWifi, List<LockUser> userList, String pwd, String key, String serverURL, String serverPort, String vendorSN) {
        // The success reply carries only the Bluetooth MAC; the Wi-Fi MAC, user list, key and
        // server details are not passed on.
        plugin.sendResult(result, true, macBluetooth);
    }
}
