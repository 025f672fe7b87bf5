/*
 * Runnable that evaluates script in the activity's WebView when run and lets the WebView hand the
 * result to callback; the raw ValueCallback type accepts any callback without a type check.
 */
package app.flutter.webview.bridge;

import android.webkit.ValueCallback;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

public class EvaluateJavascriptTask implements Runnable {

    public final FlutterWebActivity activity;
    public final String script;
    public final ValueCallback callback;

    public EvaluateJavascriptTask(FlutterWebActivity activity, String script, ValueCallback callback){
        this.activity = activity;
        this.script = script;
        this.callback = callback;
    }

    @Override
    public void run() {
        FlutterWebActivity.getWebView(activity).evaluateJavascript(script, callback);
    }
}
