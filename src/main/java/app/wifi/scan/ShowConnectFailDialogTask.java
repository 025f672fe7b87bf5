/*
 * Shows the "auto-connect failed" prompt and arms a dismiss timer for it. run first dismisses any
 * dialog the helper is still showing. It then builds a non-cancelable dialog whose two buttons
 * hand control to ManualConnectClickListener or SkipDeviceClickListener, and stores the dialog in
 * the helper. Finally it shows the dialog and passes it to the timer before starting the timer.
 */
package app.wifi.scan;

import android.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;

import com.ksyun.ai.aihouseapp.binddevicelib.utils.AlertUserConnectWifiHelper;

public class ShowConnectFailDialogTask implements Runnable {
    public final AlertUserConnectWifiHelper helper;
    /**
     * Passed unchanged to the DismissTimer constructor.
     */
    public final long timeoutMillis;
    public final AppCompatActivity activity;
    public final String ssid;
    /**
     * When null, the message leaves out the password part and ends right after the manual-connect
     * prompt.
     */
    public final String password;


    public ShowConnectFailDialogTask(AlertUserConnectWifiHelper helper, long timeoutMillis,
                                     AppCompatActivity activity, String ssid, String password) {
        this.helper = helper;
        this.timeoutMillis = timeoutMillis;
        this.activity = activity;
        this.ssid = ssid;
        this.password = password;
    }

    @Override
    public void run() {
        //关闭已显示的弹窗
        if (AlertUserConnectWifiHelper.getDialog(helper) != null && AlertUserConnectWifiHelper.getDialog(helper).isShowing()) {
            // The helper holds only one dialog reference, so the old dialog is dismissed before
            // the reference is replaced.
            AlertUserConnectWifiHelper.getDialog(helper).dismiss();
        }
        //创建计时器
        AlertUserConnectWifiHelper.DismissTimer timer = helper.new DismissTimer(timeoutMillis);
        //开启弹窗
        AlertUserConnectWifiHelper.setDialog(helper,new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("自动连入无线网：" + ssid + " 失败，" +
                        "如需配网，请手动连接" + (password == null ? "" : ("密码为：" + password)))
                .setNegativeButton("手动连入", new ManualConnectClickListener(this, timer))
                .setPositiveButton("跳过设备", new SkipDeviceClickListener(this))
                .setCancelable(false)
                .create());
        // The dialog is shown and handed to the timer before timer.start(), so the timer already
        // holds it when counting begins.
        AlertUserConnectWifiHelper.getDialog(helper).show();
        timer.setDialog(AlertUserConnectWifiHelper.getDialog(helper));
        //开始计时器
        timer.start();
    }
}
