/*
 * Runnable that shows the loading view and then starts loading url in the activity's WebView, and
 * does nothing when there is no WebView; FlutterWebViewClient hides the view again once the page
 * finishes.
 */
package app.flutter.webview.bridge;

import android.view.View;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

public class LoadUrlTask implements Runnable {
    public final FlutterWebActivity activity;
    public final String url;

    public LoadUrlTask(FlutterWebActivity activity, String url){
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        if (FlutterWebActivity.getWebView(this.activity) != null) {
            FlutterWebActivity.getLoadingView(this.activity).setVisibility(View.VISIBLE);
            FlutterWebActivity.getWebView(this.activity).loadUrl(this.url);
        }
    }
}
