/*
 * A Runnable that, when run, asks the helper it was built with to cancel its dialog. It holds no
 * other state.
 */
package app.wifi.scan;

import com.ksyun.ai.aihouseapp.binddevicelib.utils.AlertUserConnectWifiHelper;

public class DismissDialogTask implements Runnable {
    public final AlertUserConnectWifiHelper helper;

    public DismissDialogTask(AlertUserConnectWifiHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.cancelDialog();
    }
}
