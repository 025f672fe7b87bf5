package app.flutter.webview.bridge;

import android.webkit.ValueCallback;

/**
 * Receives the script result from the WebView and answers the evaluateJavascript call with it.
 */
public class EvaluateResultCallback implements ValueCallback<String> {

    public final EvaluateJavascriptAction action;

    public EvaluateResultCallback(EvaluateJavascriptAction action){
        this.action = action;
    }

    @Override
    public void onReceiveValue(String value) {
        action.result.success(value);
    }
}
