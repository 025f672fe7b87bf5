/*
 * Handles the "loadUrl" method call by passing the "url" argument to activity.loadUrl and replying
 * null straight after, so the reply does not wait for the page; completion arrives separately as
 * the "onLoadUrlFinish" message.
 */
package app.flutter.webview.bridge;

import androidx.annotation.NonNull;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class LoadUrlAction implements FlutterWebActivityPluginController.WebActivityAction {

    public final FlutterWebActivityPluginController controller;
    public final MethodCall call;
    public final MethodChannel.Result result;

    public LoadUrlAction(FlutterWebActivityPluginController controller, MethodCall call, MethodChannel.Result result){
        this.controller = controller;
        this.call = call;
        this.result = result;
    }

    @Override
    public void apply(@NonNull FlutterWebActivity activity) {
        activity.loadUrl(call.argument("url"));
        result.success(null);
    }
}
