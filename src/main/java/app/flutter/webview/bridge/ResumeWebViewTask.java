package app.flutter.webview.bridge;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

/**
 * Runnable that calls WebView.onResume on the activity's WebView when run, undoing an earlier
 * onPause.
 */
public class ResumeWebViewTask implements Runnable {

    public final FlutterWebActivity activity;

    public ResumeWebViewTask(FlutterWebActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        FlutterWebActivity.getWebView(this.activity).onResume();
    }
}
