/*
 * WebViewClient for the web activity: when a page finishes, it hides the loading view on the UI
 * thread and reports the url with the activity's token to the event listener. It also cancels
 * loads that have certificate errors and loads each url the page navigates to in the same WebView
 * itself.
 */
package app.flutter.webview.bridge;

import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

public class FlutterWebViewClient extends WebViewClient {

    public final FlutterWebActivity activity;

    public FlutterWebViewClient(FlutterWebActivity activity){
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // The hide is posted only when a loading view exists; the task reads the view again when
        // it runs.
        if(FlutterWebActivity.getLoadingView(this.activity) != null){
            this.activity.runOnUiThread(new HideProgressTask(this));
        }
        if(FlutterWebActivity.getEventListener(this.activity) != null){
            FlutterWebActivity.getEventListener(this.activity).onPageLoaded(FlutterWebActivity.getToken(this.activity), url);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();//证书无效时不加载
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);//加载需要显示的网页
        // Returning true after loadUrl tells the WebView that the navigation was handled here, so
        // the url opens in this WebView.
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading (WebView view, WebResourceRequest request){
        // getUrl on the request needs API 21; below that nothing is loaded, yet true is still
        // returned, so the WebView never handles the navigation itself.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            view.loadUrl(request.getUrl().toString());//加载需要显示的网页
        return true;
    }
}
