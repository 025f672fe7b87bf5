/*
 * Handles the "ki_qr_scan_lib" channel: a "scan" call stores its reply in the static pendingResult
 * and opens QrScanActivity with title and message extras. Later, replyScanResult answers that
 * reply with the scanned text, or with error "2" for null, and then clears it. Only one reply is
 * held, so a new scan replaces any reply still unanswered.
 */
package app.qr.scan;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.ksyun.ai.ki_qr_scan_lib.QrScanActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class QrScanPlugin implements MethodChannel.MethodCallHandler {
    // 用于启动扫描界面的 Activity
    public Activity activity;

    // 扫描后的结果回调
    public static MethodChannel.Result pendingResult;

    public QrScanPlugin(Activity activity) {
        this.activity = activity;
    }

    /**
     * Registrar-based registration: the handler is bound to the registrar's activity, which
     * startScanActivity launches from.
     */
    public static void register(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "ki_qr_scan_lib");
        channel.setMethodCallHandler(new QrScanPlugin(registrar.activity()));
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("scan")) {
            // 记录回调
            pendingResult = result;
            final String title = call.argument("title");
            final String message = call.argument("message");
            this.startScanActivity(title, message);
        } else {
            // 没有其他方法
            result.notImplemented();
        }
    }


    /**
     * Needs an earlier scan call to have stored a reply; nulling it afterwards means each stored
     * reply is answered at most once.
     */
    public static void replyScanResult(String tagContent) {
        if (tagContent != null) {
            pendingResult.success(tagContent);
        } else {
            pendingResult.error("2", "data is empty", null);
        }
        pendingResult = null;
    }



    /**
     * Title and message may be null when the Dart caller omitted them; they travel under
     * "arg_title" and "arg_message".
     */
    public final void startScanActivity(String title, String message) {
        final Intent intent = new Intent(activity, QrScanActivity.class);
        intent.putExtra("arg_title", title);
        intent.putExtra("arg_message", message);
        activity.startActivity(intent);
    }



}
