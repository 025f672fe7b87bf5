package com.ksyun.ai.kiflutterwebview.ui;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The web for the kiflutterwebview pages, for the start script (run) and the tests: a small site served on
 * 127.0.0.1, and the WebView's part that Robolectric's WebView does not play (it loads nothing and runs no
 * JavaScript): fetching what the page was asked to load and telling its clients as a WebView does, the page's
 * script calling a JS channel, and the value of a script handed back. As Robolectric's WebView
 * (robolectric.properties) it gives the title of the page it is on, as a device does.
 */
@Implements(WebView.class)
public class WebPages extends ShadowWebView {
    /**
     * One server for the whole process; serve stops the running one before binding again.
     */
    private static HttpServer server;
    /** The titles of the pages this WebView loaded, by address. */
    private final Map<String, String> titles = new HashMap<>();

    @Implementation
    @Override
    protected String getTitle() {
        // Falls back to Robolectric's own title when load never fetched the address this WebView
        // is on.
        return titles.getOrDefault(getUrl(), super.getTitle());
    }

    /**
     * Serves the site on 127.0.0.1 at that port (0: any free one) and returns its address. Pages: a.html and
     * b.html (each with a title), report.pdf (an attachment); anything else is 404.
     */
    public static String serve(int port) throws Exception {
        // stop(0) waits for no open exchange, so a second serve can bind the same fixed port right
        // away.
        if (server != null) {
            server.stop(0);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            int status = 200;
            // Only /a.html and /b.html are pages. The name is the letter after the slash, e.g.
            // /b.html gives "b".
            if (path.endsWith(".html") && path.matches("/[ab]\\.html")) {
                String name = path.substring(1, 2);
                body = ("<html><head><title>page " + name + "</title></head><body><a href=\"b.html\">b</a>"
                        + "<script>window.App && App.postMessage('loaded " + name + "')</script></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            } else if (path.equals("/report.pdf")) {
                body = "%PDF-1.4 report".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/pdf");
                exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"report.pdf\"");
            } else {
                body = "not found".getBytes(StandardCharsets.UTF_8);
                status = 404;
            }
            // Headers with the exact body length must go out before the body is written.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // Started from a daemon thread, so the server's thread is one too and the app counts as idle.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        // Waits for start to return, so the first request after serve finds the server running.
        starter.join();
        // Uses the bound port, so with port 0 the address names the port the system picked.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static WebView webView(String token) {
        return FlutterWebActivity.getWebView(FlutterWebActivity.getWebActivityInstance(token).get());
    }

    /**
     * The page's WebView fetches the address it is on and tells its clients: a page goes into the history (unless
     * it is the current entry: a reload or a step back) and ends with onPageFinished; a file served as an
     * attachment goes to the download listener instead. Returns the page's title, or the file's type.
     */
    public static String load(String token) throws IOException {
        WebView view = webView(token);
        ShadowWebView web = shadowOf(view);
        // The address the page was asked to load, even if it later moved.
        String url = view.getOriginalUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        String disposition = connection.getHeaderField("Content-Disposition");
        // A download is decided before the body is read, so it never enters the history and sets
        // no title.
        if (disposition != null && disposition.startsWith("attachment")) {
            web.getDownloadListener().onDownloadStart(url, view.getSettings().getUserAgentString(), disposition,
                    connection.getContentType(), connection.getContentLengthLong());
            return connection.getContentType();
        }
        String html;
        // getInputStream throws for a status of 400 or more. A 404 is read from the error stream,
        // so it still loads as a page, titled with its address.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
                : connection.getErrorStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        WebBackForwardList history = view.copyBackForwardList();
        // A reload or a step back onto the current entry adds no second entry, e.g. loading a.html
        // twice leaves one.
        if (history.getCurrentItem() == null || !url.equals(history.getCurrentItem().getUrl())) {
            web.pushEntryToHistory(url);
        }
        // Non-greedy, and "." does not cross a line break, so only the first title on a single
        // line is found.
        Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
        String name = title.find() ? title.group(1) : url;
        ((WebPages) Shadow.extract(view)).titles.put(url, name);
        // Same order as a device: started, title, progress 100, finished.
        web.getWebViewClient().onPageStarted(view, url, null);
        web.getWebChromeClient().onReceivedTitle(view, name);
        web.getWebChromeClient().onProgressChanged(view, 100);
        web.getWebViewClient().onPageFinished(view, url);
        return name;
    }

    /**
     * The page's script calls window[channelName].postMessage(message), on the WebView's JavaBridge thread as on a
     * device. Returns false when the page has no such object (no channel, or only methods not marked
     * JavascriptInterface).
     */
    public static boolean postMessage(String token, String channelName, String message) throws Exception {
        Object bridge = shadowOf(webView(token)).getJavascriptInterface(channelName);
        // getMethod throws NoSuchMethodException when there is no public postMessage(String). Only
        // a missing channel or an unmarked method returns false.
        Method post = bridge == null ? null : bridge.getClass().getMethod("postMessage", String.class);
        if (post == null || !post.isAnnotationPresent(JavascriptInterface.class)) {
            return false;
        }
        AtomicReference<Exception> failed = new AtomicReference<>();
        // Named JavaBridge and off the main thread, as a device runs interface calls.
        Thread javaBridge = new Thread(() -> {
            try {
                post.invoke(bridge, message);
            } catch (Exception e) {
                // invoke wraps what postMessage threw in an InvocationTargetException, and that
                // wrapper is rethrown.
                failed.set(e);
            }
        }, "JavaBridge");
        javaBridge.start();
        // join makes the call synchronous, so its effects are visible when postMessage returns.
        javaBridge.join();
        if (failed.get() != null) {
            throw failed.get();
        }
        return true;
    }

    /** The page's last evaluated script ends with this value (JSON, as the WebView gives it); returns the script. */
    public static String scriptValue(String token, String value) {
        ShadowWebView web = shadowOf(webView(token));
        // A script must have been evaluated with a callback first. The value is JSON text, e.g. a
        // string result arrives with its quotes.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(value);
        return web.getLastEvaluatedJavascript();
    }
}
