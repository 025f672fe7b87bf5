/*
 * Runnable that moves the activity's WebView one step forward in its history when run.
 */
package app.flutter.webview.bridge;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

public class GoForwardTask implements Runnable {
    public final FlutterWebActivity activity;

    public GoForwardTask(FlutterWebActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        FlutterWebActivity.getWebView(activity).goForward();
    }
}
