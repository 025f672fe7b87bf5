/*
 * Runs only after the controller has matched the call's token to a live activity; whether there
 * was a page to go back to is not checked here, so the Dart side gets null either way.
 */
package app.flutter.webview.bridge;

import androidx.annotation.NonNull;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

import io.flutter.plugin.common.MethodChannel;

/**
 * Handles the "goBack" call. It replies with null after calling activity.goBack().
 */
public class GoBackAction implements FlutterWebActivityPluginController.WebActivityAction{

    public final FlutterWebActivityPluginController controller;
    public final MethodChannel.Result result;

    public GoBackAction(FlutterWebActivityPluginController controller, MethodChannel.Result result){
        this.controller = controller;
        this.result = result;
    }

    @Override
    public void apply(@NonNull FlutterWebActivity activity) {
        activity.goBack();
        result.success(null);
    }
}
