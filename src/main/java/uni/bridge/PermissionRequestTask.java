/*
 * Finishes a permission request after the system dialog has been answered: run brings the mini
 * program to the front again, checks the permission anew and answers the mini program's callback
 * through UniMPPlugin.sendResult.
 */
package uni.bridge;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.DCUniMPJSCallback;

import java.util.Map;

/**
 * Runs once the user has answered the permission dialog and reports whether the permission is now
 * granted.
 */
public class PermissionRequestTask implements Runnable  {
    public final UniMPPlugin plugin;
    public final Activity activity;
    public final String permission;
    public final Map params;
    public final DCUniMPJSCallback callback;

    public PermissionRequestTask(UniMPPlugin plugin, Activity activity, String permission, Map params, DCUniMPJSCallback callback) {
        this.plugin = plugin;
        this.activity = activity;
        this.permission = permission;
        this.params = params;
        this.callback = callback;
    }


    @Override
    public void run() {
        IUniMP uniMp = UniMPPlugin.getUniMP(this.plugin);
        uniMp.showUniMP();

        // The permission is checked again here because onRequestPermissionsResult posts this task
        // without passing on the grant results.
        boolean hasPermission = ContextCompat.checkSelfPermission(this.activity.getApplicationContext(), this.permission) == PackageManager.PERMISSION_GRANTED;
        // 申请成功回调
        if (hasPermission) {
            // params is the startUniApp map kept by the event receiver, so success returns its
            // "params" entry with code 200, and failure sends -1 with no params.
            UniMPPlugin.sendResult(this.plugin, 200, this.params.get("params"), "权限申请成功", this.callback);
        } else {
            UniMPPlugin.sendResult(this.plugin, -1, null, "权限申请失败", this.callback);
        }
    }
}
