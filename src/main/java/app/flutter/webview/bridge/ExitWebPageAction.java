/*
 * Action the controller runs for "exitWebPage" once invokeOnActivity has found a live activity for
 * the call's token; if none is found, this class never runs and the caller gets error "2" instead.
 */
package app.flutter.webview.bridge;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

import io.flutter.plugin.common.MethodChannel;

/**
 * Handles the "exitWebPage" call. It replies with null after calling activity.exitWebPage().
 */
public class ExitWebPageAction implements FlutterWebActivityPluginController.WebActivityAction{

    public final FlutterWebActivityPluginController controller;
    public final MethodChannel.Result result;

    public ExitWebPageAction(FlutterWebActivityPluginController controller, MethodChannel.Result result){
        this.controller = controller;
        this.result = result;
    }

    @Override
    public void apply(FlutterWebActivity activity) {
        activity.exitWebPage();
        result.success(null);
    }
}
