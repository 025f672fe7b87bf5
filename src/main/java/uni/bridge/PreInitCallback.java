/*
 * Answers the pending Dart initUni call once the SDK reports that pre-initialization has finished,
 * with a map whose isSuccess follows the flag.
 */
package uni.bridge;

import android.util.Log;

import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.flutter.plugin.common.MethodChannel;

public class PreInitCallback implements IDCUniMPPreInitCallback {

    public final UniMPPlugin plugin;
    public final MethodChannel.Result result;

    public PreInitCallback(UniMPPlugin plugin, MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public void onInitFinished(boolean done) {
        // 处理初始化结果
        Log.i("unimp", "onInitFinished----" + done);
        // Both branches call success, so Dart sees an initialization failure only through
        // isSuccess and msg, never as a channel error.
        if (done) {
            result.success(UniMPPlugin.buildResult(this.plugin, true, "初始化成功"));
        } else {
            result.success(UniMPPlugin.buildResult(this.plugin, false, "初始化失败"));
        }
    }
}
