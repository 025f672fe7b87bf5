/*
 * Runnable that clears the cache of the activity's WebView when run, passing includeDisk straight
 * to WebView.clearCache, where true also removes disk files.
 */
package app.flutter.webview.bridge;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

public class ClearCacheTask implements Runnable {

    public final FlutterWebActivity activity;
    public final boolean includeDisk;

    public ClearCacheTask(FlutterWebActivity activity, boolean includeDisk){
        this.activity = activity;
        this.includeDisk = includeDisk;
    }
    
    @Override
    public void run() {
        FlutterWebActivity.getWebView(activity).clearCache(includeDisk);
    }
}
