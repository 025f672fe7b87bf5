/*
 * Handles the "clearCache" method call by reading the optional "includeDisk" argument, passing it
 * to activity.clearCache and then replying null.
 */
package app.flutter.webview.bridge;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ClearCacheAction implements FlutterWebActivityPluginController.WebActivityAction{

    public final FlutterWebActivityPluginController controller;
    public final MethodCall call;
    public final MethodChannel.Result result;

    public ClearCacheAction(FlutterWebActivityPluginController controller, MethodCall call, MethodChannel.Result result){
        this.controller = controller;
        this.call = call;
        this.result = result;
    }

    @Override
    public void apply(FlutterWebActivity activity) {
        Boolean arg = call.argument("includeDisk");
        // A missing "includeDisk" argument becomes false rather than null before it reaches
        // activity.clearCache, so {"token": "a"} acts like includeDisk false.
        arg = arg == null ? false : arg;
        activity.clearCache(arg);
        result.success(null);
    }
}
