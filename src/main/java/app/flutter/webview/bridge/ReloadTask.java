package app.flutter.webview.bridge;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

/**
 * Runnable that reloads the current page of the activity's WebView when run.
 */
public class ReloadTask implements Runnable {

    public final FlutterWebActivity activity;

    public ReloadTask(FlutterWebActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        FlutterWebActivity.getWebView(activity).reload();
    }
}
