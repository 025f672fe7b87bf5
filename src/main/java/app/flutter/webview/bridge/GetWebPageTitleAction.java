/*
 * Answers a pending Flutter method call with the web activity's current page title.
 */
package app.flutter.webview.bridge;

import androidx.annotation.NonNull;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

import io.flutter.plugin.common.MethodChannel;

public class GetWebPageTitleAction implements FlutterWebActivityPluginController.WebActivityAction {
    @SuppressWarnings("unused")
    public final FlutterWebActivityPluginController bridge;
    public final MethodChannel.Result result;

    public GetWebPageTitleAction(FlutterWebActivityPluginController bridge, MethodChannel.Result result) {
        this.bridge = bridge;
        this.result = result;
    }

    @Override
    public void apply(@NonNull FlutterWebActivity activity) {
        // The value from getPageTitle goes back to Flutter unchanged as the success value, so a
        // null title is sent as null.
        result.success(activity.getPageTitle());
    }
}
