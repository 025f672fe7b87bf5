/*
 * Answers the "canGoForward" method call: once the controller has found the activity for the
 * call's token, apply replies with the boolean that activity.canGoForward() returns.
 */
package app.flutter.webview.bridge;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

import io.flutter.plugin.common.MethodChannel;

public class CanGoForwardAction implements FlutterWebActivityPluginController.WebActivityAction {

    public final FlutterWebActivityPluginController controller;
    /**
     * Pending reply for the Dart call; apply answers it exactly once.
     */
    public final MethodChannel.Result result;

    public CanGoForwardAction(FlutterWebActivityPluginController controller, MethodChannel.Result result){
        this.controller = controller;
        this.result = result;
    }

    @Override
    public void apply(FlutterWebActivity activity) {
        result.success(activity.canGoForward());
    }
}
