/*
 * Runnable that hides the loading view of the client's activity with View.GONE, so it takes no
 * layout space; FlutterWebViewClient posts it to the UI thread after a page finishes.
 */
package app.flutter.webview.bridge;

import android.view.View;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

public class HideProgressTask implements Runnable {
    public final FlutterWebViewClient flutterWebViewClient;

    public HideProgressTask(FlutterWebViewClient flutterWebViewClient){
        this.flutterWebViewClient = flutterWebViewClient;
    }

    @Override
    public void run() {
        FlutterWebActivity.getLoadingView(this.flutterWebViewClient.activity).setVisibility(View.GONE);
    }
}
