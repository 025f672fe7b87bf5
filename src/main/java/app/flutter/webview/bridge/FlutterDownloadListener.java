/*
 * Android DownloadListener for the web activity: each download the WebView asks for is logged and
 * then forwarded, together with the activity's token and all request details, to the activity's
 * event listener if one is set.
 */
package app.flutter.webview.bridge;

import android.webkit.DownloadListener;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

import flutter.webview.plugin.PluginLog;

public class FlutterDownloadListener implements DownloadListener {

    public final FlutterWebActivity activity;

    public FlutterDownloadListener(FlutterWebActivity activity){
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype,
                                long contentLength) {
        PluginLog.log("request download: url=" + url);
        // Without a listener the request is only logged, and nothing else in this class handles
        // the download.
        if(FlutterWebActivity.getEventListener(activity) != null){
            FlutterWebActivity.getEventListener(activity).onDownloadRequest(FlutterWebActivity.getToken(activity), url, userAgent, contentDisposition, mimetype, contentLength);
        }
        else{
            PluginLog.log("holder is empty");
        }
    }
}
