package app.flip.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.ksyun.ai.community.Dart;
import com.ksyun.ai.kifliprouter.R;
import com.ksyun.ai.kifliprouter.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class FlipRouterPluginTest {

    /**
     * Arguments are a one-entry map {token}, or null without a token. An error answers with its
     * code, so one assert checks either.
     */
    private static Object call(Dart dart, String method, String token) {
        Dart.Reply reply = dart.call("ki_flip_router", method, token == null ? null : Collections.singletonMap("token", token));
        return reply.isError() ? reply.errorCode : reply.value;
    }

    private static String index(Dart dart) {
        return ((TextView) dart.top().findViewById(R.id.tv_index)).getText().toString();
    }

    @Test
    public void testPageShowsItsIndexOpensTheNextAndCallsDart() {
        Dart dart = Dart.start();
        // The first test page opened shows index 0.
        assertEquals(true, call(dart, "startTestPage", null));
        assertTrue(dart.top() instanceof TestActivity);
        assertEquals("0", index(dart));

        dart.click("btn_to_native");
        // Three screens: the Flutter page, page 0 and the new page 1.
        assertEquals(3, dart.screens().size());
        assertEquals("1", index(dart));

        System.gc(); // the channel is held weakly, as long as the engine holds it
        dart.click("btn_to_flutter");
        // Exactly one call arrives, on the router's own channel.
        assertEquals(1, dart.receivedOf("startTestPage").size());
        assertEquals("ki_flip_router", dart.receivedOf("startTestPage").get(0).channel);
    }

    @Test
    public void flutterPageComesToTopAndTheNativePagesComeBackByToken() {
        Dart dart = Dart.start();
        // Only the Flutter page is showing, so it is not in the background.
        assertEquals(false, call(dart, "isFlutterInBackground", null));
        call(dart, "startTestPage", null);
        assertEquals(true, call(dart, "isFlutterInBackground", null));

        // t1 saves the native pages above the Flutter page; the same token brings them back.
        assertEquals(true, call(dart, "bringFlutterPageToTop", "t1"));
        assertSame(dart.main.get(), dart.top());
        assertEquals(false, call(dart, "isFlutterInBackground", null));

        assertEquals(true, call(dart, "bringNativePageToTop", "t1"));
        assertEquals("0", index(dart));
        assertEquals(true, call(dart, "isFlutterInBackground", null));
        assertEquals(false, call(dart, "bringNativePageToTop", "t1")); // the token was used up
    }

    @Test
    public void nativePagesComeBackInTheOrderTheyWereSaved() {
        Dart dart = Dart.start();
        call(dart, "startTestPage", null);
        // A web page opened through the web-view plug-in's channel counts as a native page too.
        dart.call("kiflutterwebview", "enterWebPage", Collections.singletonMap("token", "w1"));
        Activity web = dart.top();
        call(dart, "bringFlutterPageToTop", "t1"); // [T, W, F]
        call(dart, "bringNativePageToTop", "t1"); // [F, T, W]
        // Saved order is kept: the web page on top, the test page below it.
        assertSame(web, dart.top());
        assertTrue(dart.screens().get(1) instanceof TestActivity);
    }

    @Test
    public void nothingToMoveOrNoActivityIsRefused() {
        Dart dart = Dart.start();
        // Nothing lies above the Flutter page, so nothing moves and the answer is false.
        assertEquals(false, call(dart, "bringFlutterPageToTop", "t1"));
        assertEquals(false, call(dart, "bringNativePageToTop", "unknown"));

        // Once detached, the plug-in has no activity to start a page from.
        FlipRouterPlugin detached = new FlipRouterPlugin(dart.main.get());
        detached.onDetachedFromActivity();
        String[] code = new String[1];
        detached.onMethodCall(new MethodCall("startTestPage", null), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                code[0] = errorCode;
            }

            @Override
            public void notImplemented() {
            }
        });
        // The refusal is an error with code "1", not a false result.
        assertEquals("1", code[0]);
    }

    @Test
    public void pagesLeftBelowTheFlutterPageAreNotSavedAsAboveIt() {
        Dart dart = Dart.start();
        call(dart, "startTestPage", null);
        dart.click("btn_to_native");
        call(dart, "bringFlutterPageToTop", "a"); // [T0, T1, F]
        call(dart, "bringNativePageToTop", "a"); // [T0, F, T1], T0 deferred until F resumes
        call(dart, "bringFlutterPageToTop", "b"); // F resumes and the deferred page comes back on top
        assertTrue(dart.top() instanceof TestActivity);

        call(dart, "bringFlutterPageToTop", "c"); // only T1 lies above F
        call(dart, "bringNativePageToTop", "c");
        // The pages c brought back lie above F again, so d has something to move and answers true.
        assertEquals(true, call(dart, "bringFlutterPageToTop", "d"));
        assertSame(dart.main.get(), dart.top());
    }
}
