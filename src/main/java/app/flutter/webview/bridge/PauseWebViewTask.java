package app.flutter.webview.bridge;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

/**
 * Runnable that calls WebView.onPause on the activity's WebView when run, pausing work such as
 * animations.
 */
public class PauseWebViewTask implements Runnable {
    public final FlutterWebActivity activity;

    public PauseWebViewTask(FlutterWebActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        FlutterWebActivity.getWebView(activity).onPause();
    }
}
