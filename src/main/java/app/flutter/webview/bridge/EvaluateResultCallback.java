package app.flutter.webview.bridge;

import android.webkit.ValueCallback;

/**
 * Receives the script result from the WebView and answers the evaluateJavascript call with it.
 */
public class EvaluateResultCallback implements ValueCallback<String> {

    public final EvaluateJavascriptAction browserCallback;

    public EvaluateResultCallback(EvaluateJavascriptAction browserCallback){
        this.browserCallback = browserCallback;
    }

    @Override
    public void onReceiveValue(String value) {
        browserCallback.result.success(value);
    }
}
