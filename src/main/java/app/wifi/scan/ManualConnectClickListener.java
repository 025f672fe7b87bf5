/*
 * Handles the "manual connect" dialog button. It closes the dialog, cancels the dismiss timer and
 * opens the system Wi-Fi settings through ActivityResultHelper with request code 1. It then shows
 * a toast naming the SSID and registers a new lifecycle observer on the activity. The same
 * observer goes into WifiSettingsResultListener, so returning from settings also reaches it.
 */
package app.wifi.scan;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.ksyun.ai.aihouseapp.binddevicelib.utils.AlertUserConnectWifiHelper;

public class ManualConnectClickListener implements DialogInterface.OnClickListener {
    /**
     * Supplies the helper, activity and SSID used in onClick.
     */
    public final ShowConnectFailDialogTask task;
    /**
     * Cancelled on click so the timer stops running once the user has chosen to connect by hand.
     */
    public final AlertUserConnectWifiHelper.DismissTimer timer;


    public ManualConnectClickListener(ShowConnectFailDialogTask task, AlertUserConnectWifiHelper.DismissTimer timer) {
        this.task = task;
        this.timer = timer;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        //用户选择了手动连入，直接结束计时器
        timer.cancel();
        //创建观察者
        AlertUserConnectWifiHelper.MyActivityObserver observer =
                task.helper.new MyActivityObserver();
        //启动WiFi系统设置
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        //用户返回后通过回调唤醒睡眠
        AlertUserConnectWifiHelper.getActivityResultHelper(task.helper).startForResult(task.activity, intent, 1,
                new WifiSettingsResultListener(this, observer));

        // The toast text ends with the SSID. The observer is registered after the settings launch
        // is queued.
        Toast.makeText(task.activity, "请将无线网连入" + task.ssid + "后返回当前应用", Toast.LENGTH_LONG).show();
        //注册观察者
        task.activity.getLifecycle().addObserver(observer);
    }
}
