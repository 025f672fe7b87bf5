/*
 * Counterpart of PauseAction, run through the controller's invokeOnActivity, so it runs only for a
 * live activity matching the call's token; an unknown token gets error "2" from the controller
 * instead.
 */
package app.flutter.webview.bridge;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

import io.flutter.plugin.common.MethodChannel;

/**
 * Handles the "resume" call. It replies with null after calling activity.resumeWebView().
 */
public class ResumeAction implements FlutterWebActivityPluginController.WebActivityAction{

    public final FlutterWebActivityPluginController controller;
    public final MethodChannel.Result result;

    public ResumeAction(FlutterWebActivityPluginController controller, MethodChannel.Result result){
        this.controller = controller;
        this.result = result;
    }

    @Override
    public void apply(FlutterWebActivity activity) {
        activity.resumeWebView();
        result.success(null);
    }
}
