package app.flutter.webview.bridge;

import androidx.annotation.NonNull;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

import io.flutter.plugin.common.MethodChannel;

/**
 * Action run against the web activity that resumes its WebView and then answers the pending
 * Flutter call with a null success.
 */
public class ResultCloseCallback implements FlutterWebActivityPluginController.WebActivityAction {
    @SuppressWarnings("unused")
    public final FlutterWebActivityPluginController bridge;
    public final MethodChannel.Result result;

    public ResultCloseCallback(FlutterWebActivityPluginController bridge, MethodChannel.Result result) {
        this.bridge = bridge;
        this.result = result;
    }

    @Override
    public void apply(@NonNull FlutterWebActivity activity) {
        activity.resumeWebView();
        // Replies only after the resume call returns, so the Dart side sees completion once the
        // view is running again.
        result.success(null);
    }
}
