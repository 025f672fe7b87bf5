package com.ksyun.ai.kiflutterwebview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;

import com.ksyun.ai.community.Dart;
import com.ksyun.ai.kiflutterwebview.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/** The kiflutterwebview channel: pages opened and driven from Dart, their events back to Dart. */
@RunWith(RobolectricTestRunner.class)
public class FlutterWebActivityTest {
    private Dart dart;
    private String site;

    @Before
    public void setUp() throws Exception {
        // site is the base URL for the test pages. Paths are appended directly, so it ends with
        // '/'.
        site = WebPages.serve(0);
        dart = Dart.start();
    }

    /**
     * A null json reaches the channel through Dart.parse(null).
     */
    private Dart.Reply call(String method, String json) {
        return dart.call("kiflutterwebview", method, Dart.parse(json));
    }

    private FlutterWebActivity open(String token) {
        // enterWebPage answers with the token whose page it opened.
        assertEquals(token, call("enterWebPage", "{\"token\": \"" + token + "\"}").value);
        return (FlutterWebActivity) dart.top();
    }

    private static ShadowWebView web(FlutterWebActivity page) {
        return shadowOf(FlutterWebActivity.getWebView(page));
    }

    /**
     * The loadUrl reply is not checked. The result is what WebPages.load reports for the token:
     * the title for a page, the MIME type for a download.
     */
    private String load(String token, String path) throws Exception {
        call("loadUrl", "{\"token\": \"" + token + "\", \"url\": \"" + site + path + "\"}");
        return WebPages.load(token);
    }

    @Test
    public void enterWebPageOpensThePageForItsTokenAndLogsReachDart() {
        assertTrue(call("getPlatformVersion", null).value.toString().startsWith("Android"));
        // The error codes seen here: "1" for a missing token, "2" for an unknown token and "3" for
        // bad arguments.
        assertEquals("1", call("enterWebPage", "{}").errorCode);
        FlutterWebActivity page = open("p1");
        assertEquals("p1", page.getIntent().getStringExtra("arg_token"));
        assertEquals(View.GONE, FlutterWebActivity.getLoadingView(page).getVisibility());
        assertTrue(FlutterWebActivity.getWebView(page).getSettings().getJavaScriptEnabled());
        assertFalse(dart.receivedOf("onLog").isEmpty());
        // A valid token with an unknown method is answered as not implemented, not with an error.
        assertTrue(call("nothingLikeThis", "{\"token\": \"p1\"}").notImplemented);
    }

    @Test
    public void loadUrlShowsTheLoadingViewUntilThePageHasLoaded() throws Exception {
        FlutterWebActivity page = open("p1");
        call("loadUrl", "{\"token\": \"p1\", \"url\": \"" + site + "a.html\"}");
        assertEquals(site + "a.html", web(page).getLastLoadedUrl());
        // The loading view shows from loadUrl until the load completes. settle delivers the finish
        // event to Dart.
        assertEquals(View.VISIBLE, FlutterWebActivity.getLoadingView(page).getVisibility());
        assertEquals("page a", WebPages.load("p1"));
        dart.settle();
        assertEquals(View.GONE, FlutterWebActivity.getLoadingView(page).getVisibility());
        Map<?, ?> finished = (Map<?, ?>) dart.receivedOf("onLoadUrlFinish").get(0).arguments;
        assertEquals("p1", finished.get("token"));
        assertEquals(site + "a.html", finished.get("url"));
    }

    @Test
    public void historyCommandsMoveThroughThePagesAndBackLeavesLast() throws Exception {
        FlutterWebActivity page = open("p1");
        load("p1", "a.html");
        // After the first page there is no history to go back to.
        assertEquals(false, call("canGoBack", "{\"token\": \"p1\"}").value);
        load("p1", "b.html");
        assertEquals(true, call("canGoBack", "{\"token\": \"p1\"}").value);
        assertEquals(false, call("canGoForward", "{\"token\": \"p1\"}").value);

        call("goBack", "{\"token\": \"p1\"}");
        assertEquals(site + "a.html", FlutterWebActivity.getWebView(page).getOriginalUrl());
        assertEquals(true, call("canGoForward", "{\"token\": \"p1\"}").value);
        call("goForward", "{\"token\": \"p1\"}");
        assertEquals(site + "b.html", FlutterWebActivity.getWebView(page).getOriginalUrl());
        assertEquals("page b", call("getWebPageTitle", "{\"token\": \"p1\"}").value);
        assertEquals(0, web(page).getReloadInvocations());
        call("reload", "{\"token\": \"p1\"}");
        assertEquals(1, web(page).getReloadInvocations());
        // reload does not pause the web view.
        assertFalse(web(page).wasOnPauseCalled());

        // The back key first goes back in the web history. Only on the first page does it finish
        // the screen, and onPageUnload is sent once.
        dart.back();
        assertEquals(site + "a.html", FlutterWebActivity.getWebView(page).getOriginalUrl());
        assertFalse(page.isFinishing());
        dart.back();
        assertTrue(page.isFinishing());
        assertEquals(1, dart.receivedOf("onPageUnload").size());
    }

    @Test
    public void pauseResumeAndClearCacheReachTheWebView() {
        FlutterWebActivity page = open("p1");
        call("pause", "{\"token\": \"p1\"}");
        assertTrue(web(page).wasOnPauseCalled());
        assertFalse(web(page).wasOnResumeCalled());
        call("resume", "{\"token\": \"p1\"}");
        assertTrue(web(page).wasOnResumeCalled());
        assertFalse(web(page).wasClearCacheCalled());

        call("clearCache", "{\"token\": \"p1\", \"includeDisk\": true}");
        assertTrue(web(page).wasClearCacheCalled());
        assertTrue(web(page).didClearCacheIncludeDiskFiles());
        // Without includeDisk, disk files are not cleared.
        call("clearCache", "{\"token\": \"p1\"}");
        assertFalse(web(page).didClearCacheIncludeDiskFiles());
        assertEquals(View.GONE, FlutterWebActivity.getLoadingView(page).getVisibility());
    }

    @Test
    public void evaluateJavascriptAnswersWithTheScriptsValue() throws Exception {
        open("p1");
        load("p1", "a.html");
        Dart.Reply reply = call("evaluateJavascript", "{\"token\": \"p1\", \"javaScript\": \"document.title\"}");
        // The reply waits until the script's value comes back. The value arrives as the raw JSON
        // text, quotes included, and is answered exactly once.
        assertFalse(reply.done);
        assertEquals("document.title", WebPages.scriptValue("p1", "\"page a\""));
        assertEquals("\"page a\"", reply.value);
        assertEquals(1, reply.replies);
    }

    @Test
    public void jsChannelsCarryThePagesMessagesToDartUntilRemoved() throws Exception {
        open("p1");
        load("p1", "a.html");
        // With no channel added, the page's message is not delivered.
        assertFalse(WebPages.postMessage("p1", "App", "hello"));
        call("addJsChannel", "{\"token\": \"p1\", \"channelName\": \"App\"}");
        assertTrue(WebPages.postMessage("p1", "App", "hello"));
        dart.settle();
        Map<?, ?> message = (Map<?, ?>) dart.receivedOf("onJavaScriptCall").get(0).arguments;
        assertEquals("App", message.get("channelName"));
        assertEquals("hello", message.get("message"));
        assertEquals("p1", message.get("token"));

        call("removeJsChannel", "{\"token\": \"p1\", \"channelName\": \"App\"}");
        assertFalse(WebPages.postMessage("p1", "App", "again"));
        // After removal nothing more arrives, so the count stays at 1.
        assertEquals(1, dart.receivedOf("onJavaScriptCall").size());
    }

    @Test
    public void anAttachmentIsHandedToDartAsADownload() throws Exception {
        open("p1");
        // An attachment becomes an onDownload event with the response's headers and length of 15
        // bytes, and no onLoadUrlFinish is sent.
        assertEquals("application/pdf", load("p1", "report.pdf"));
        dart.settle();
        Map<?, ?> download = (Map<?, ?>) dart.receivedOf("onDownload").get(0).arguments;
        assertEquals(site + "report.pdf", download.get("url"));
        assertEquals("application/pdf", download.get("mimetype"));
        assertEquals("attachment; filename=\"report.pdf\"", download.get("contentDisposition"));
        assertEquals(15L, ((Number) download.get("contentLength")).longValue());
        assertEquals("p1", download.get("token"));
        assertTrue(dart.receivedOf("onLoadUrlFinish").isEmpty());
    }

    @Test
    public void exitWebPageClosesThePageAndItsTokenIsGone() {
        FlutterWebActivity page = open("p1");
        assertEquals("2", call("reload", "{\"token\": \"unknown\"}").errorCode);
        call("exitWebPage", "{\"token\": \"p1\"}");
        assertTrue(page.isDestroyed());
        // Closing uses the library's own enter and exit animations.
        assertEquals(R.anim.activity_anim, shadowOf(page).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.activity_anim_out, shadowOf(page).getPendingTransitionExitAnimationResourceId());
        assertTrue(web(page).wasDestroyCalled());
        assertEquals("p1", ((Map<?, ?>) dart.receivedOf("onPageUnload").get(0).arguments).get("token"));
        // After exit the token is unregistered, so calls with it answer "2".
        assertEquals("2", call("getWebPageTitle", "{\"token\": \"p1\"}").errorCode);
    }

    @Test
    public void setStatusBarColorSetsTheColorAndIconsAndRefusesBadArguments() {
        FlutterWebActivity page = open("p1");
        call("setStatusBarColor", "{\"token\": \"p1\", \"color\": \"#FF0000\", \"theme\": \"dark\"}");
        View decor = page.getWindow().getDecorView();
        assertEquals(Color.RED, page.getWindow().getStatusBarColor());
        // Theme "dark" sets the light-status-bar flag (dark icons). "light" clears it.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        call("setStatusBarColor", "{\"token\": \"p1\", \"color\": \"#0000FF\", \"theme\": \"light\"}");
        assertEquals(Color.BLUE, page.getWindow().getStatusBarColor());
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        Dart.Reply badColor = call("setStatusBarColor", "{\"token\": \"p1\", \"color\": \"reddish\"}");
        // Theme is case-sensitive. A refused call leaves the colour as it was.
        Dart.Reply badTheme = call("setStatusBarColor", "{\"token\": \"p1\", \"theme\": \"Dark\"}");
        assertEquals("3", badColor.errorCode);
        assertEquals("3", badTheme.errorCode);
        assertEquals(Color.BLUE, page.getWindow().getStatusBarColor());
        // Neither colour nor theme is not an error.
        assertNull(call("setStatusBarColor", "{\"token\": \"p1\"}").errorCode);
    }
}
