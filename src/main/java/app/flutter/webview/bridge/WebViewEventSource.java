/*
 * Contract for objects that report WebView events to a single listener; each event carries the
 * token that names the page session it came from.
 */
package app.flutter.webview.bridge;

public interface WebViewEventSource {
    void setEventListener(WebViewEventListener eventListener);

    interface WebViewEventListener{
        void onPageLoaded(String token, String url);

        void onJsMessage(String token, String channelName, String message);

        void onDownloadRequest(String token, String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
    }
}
