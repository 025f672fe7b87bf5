package app.callback;

import com.brabevex.sdk.bean.LockUser;

import java.util.List;

/**
 * Results of LockApi.connect: progress, a lock bound by someone else, a failure with its code, and the bound lock.
 */
public interface ResultCallback {
    void onStatusChanged(int type, int status);

    void onAuthResult(String vendorName, String msg);

    void onMessage(int wifiStatus, String msg);

    /**
     * Nine positional arguments of mostly the same type; keep their order in step with every
     * implementer and caller.
     */
    void onUserListLoaded(String vendorName, String macBluetooth, String macWifi, List<LockUser> userList, String pwd, String key, String serverURL, String serverPort, String vendorSN);
}
