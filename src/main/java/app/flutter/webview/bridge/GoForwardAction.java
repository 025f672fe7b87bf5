/*
 * Runs only once invokeOnActivity has found a live activity for the call's token; the reply is
 * null whether or not a forward page existed, so a caller that needs to know asks canGoForward
 * first.
 */
package app.flutter.webview.bridge;

import androidx.annotation.NonNull;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

import io.flutter.plugin.common.MethodChannel;

/**
 * Handles the "goForward" call. It replies with null after calling activity.goForward().
 */
public class GoForwardAction implements FlutterWebActivityPluginController.WebActivityAction {

    public final FlutterWebActivityPluginController controller;
    public final MethodChannel.Result result;

    public GoForwardAction(FlutterWebActivityPluginController controller, MethodChannel.Result result){
        this.controller = controller;
        this.result = result;
    }

    @Override
    public void apply(@NonNull FlutterWebActivity activity) {
        activity.goForward();
        result.success(null);
    }
}
