/*
 * Answers a pending Flutter method call with a boolean success result telling whether the web
 * activity's page can navigate back.
 */
package app.flutter.webview.bridge;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

import io.flutter.plugin.common.MethodChannel;

public class CanGoBackAction implements FlutterWebActivityPluginController.WebActivityAction {
    @SuppressWarnings("unused")
    public final FlutterWebActivityPluginController bridge;
    public final MethodChannel.Result result;

    public CanGoBackAction(FlutterWebActivityPluginController bridge, MethodChannel.Result result) {
        this.bridge = bridge;
        this.result = result;
    }

    @Override
    public void apply(FlutterWebActivity activity) {
        // The reply is sent synchronously with the activity's answer, and this action has no error
        // path.
        result.success(activity.canGoBack());
    }
}
