/*
 * Runnable that moves the activity's WebView one step back in its history when run.
 */
package app.flutter.webview.bridge;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

public class GoBackTask implements Runnable {
    public final FlutterWebActivity activity;

    public GoBackTask(FlutterWebActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        FlutterWebActivity.getWebView(activity).goBack();
    }
}
