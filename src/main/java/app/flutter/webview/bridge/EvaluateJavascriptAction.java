/*
 * Handles the "evaluateJavascript" method call: it reads the script from the "javaScript" argument
 * and asks the activity to run it, so apply itself returns without replying.
 */
package app.flutter.webview.bridge;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class EvaluateJavascriptAction implements FlutterWebActivityPluginController.WebActivityAction {

    public final FlutterWebActivityPluginController controller;
    public final MethodCall call;
    /**
     * Read later by EvaluateResultCallback, which answers it with the script's value; nothing in
     * apply answers it.
     */
    public final MethodChannel.Result result;

    public EvaluateJavascriptAction(FlutterWebActivityPluginController controller, MethodCall call, MethodChannel.Result result){
        this.controller = controller;
        this.call = call;
        this.result = result;
    }

    @Override
    public void apply(FlutterWebActivity activity) {
        String javaScript = call.argument("javaScript");
        // The reply is the script's value, sent when the WebView hands it to the callback.
        activity.evaluateScriptWithCallback(javaScript, new EvaluateResultCallback(this));
    }
}
