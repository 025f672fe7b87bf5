/*
 * Handles the "pause" method call: after the controller has found the activity by the call's
 * token, it asks that activity to pause its WebView and replies null at once.
 */
package app.flutter.webview.bridge;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

import io.flutter.plugin.common.MethodChannel;

public class PauseAction implements FlutterWebActivityPluginController.WebActivityAction{
    public final FlutterWebActivityPluginController controller;
    public final MethodChannel.Result result;

    public PauseAction(FlutterWebActivityPluginController controller, MethodChannel.Result result){
        this.controller = controller;
        this.result = result;
    }

    @Override
    public void apply(FlutterWebActivity activity) {
        activity.pauseWebView();
        result.success(null);
    }
}
