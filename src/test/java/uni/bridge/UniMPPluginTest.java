package uni.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ki.uni.R;
import com.ki.uni.view.AVLoadingIndicatorView;
import com.ksyun.ai.community.Dart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.Map;

import io.dcloud.feature.sdk.UniMPActivity;

@RunWith(RobolectricTestRunner.class)
public class UniMPPluginTest {
    /**
     * The launch map for startUniApp. Its "params" is what the program expects back from
     * getInitParams and from a granted permission request.
     */
    static final Map<String, Object> LAUNCH = Map.of("params", Map.of("name", "前门摄像头", "pictureUrl", "file:///door.png"));

    /**
     * Each setup step is asserted, so a broken initialisation or release fails here rather than in
     * a later check.
     */
    static Dart installed() throws Exception {
        Dart dart = Dart.start();
        MiniProgram.animationsOff();
        assertEquals(Map.of("isSuccess", true, "msg", "初始化成功"), dart.call("uni", "initUni", null).value);
        // The test below expects version name "1.0.2" back with code "102".
        MiniProgram.wgt("target/uni/test.wgt", "__UNI__A", "门禁", "1.0.2");
        assertEquals(Map.of("isSuccess", true, "msg", "释放成功"), dart.call("uni", "releaseAppResourceToRunPath",
                Map.of("fileName", "target/uni/test.wgt", "appId", "__UNI__A")).value);
        return dart;
    }

    /**
     * Only installed() plus a successful startUniApp with LAUNCH. The splash activity is then on
     * top.
     */
    static Dart started() throws Exception {
        Dart dart = installed();
        assertEquals(true, ((Map<?, ?>) dart.call("uni", "startUniApp", Map.of("appId", "__UNI__A", "jsonMap", LAUNCH)).value).get("isSuccess"));
        return dart;
    }

    static Object isSuccess(Dart.Reply reply) {
        return ((Map<?, ?>) reply.value).get("isSuccess");
    }

    @Test
    public void aReleasedPackageIsInstalledWithItsVersion() throws Exception {
        Dart dart = installed();
        assertEquals(true, dart.call("uni", "isInitialize", null).value);
        assertEquals(true, isSuccess(dart.call("uni", "isExistsApp", Map.of("appId", "__UNI__A"))));
        assertEquals(false, isSuccess(dart.call("uni", "isExistsApp", Map.of("appId", "__UNI__B"))));
        String runPath = (String) dart.call("uni", "getAppRunPath", null).value;
        assertTrue(new File(runPath, "__UNI__A/www/pages/index/index.html").isFile());
        assertEquals(Map.of("name", "1.0.2", "code", "102"), dart.call("uni", "getUniMPVersionInfo", Map.of("appId", "__UNI__A")).value);

        // A missing file, a missing fileName and a start of an app that was never released must
        // each answer isSuccess false.
        Dart.Reply missing = dart.call("uni", "releaseAppResourceToRunPath", Map.of("fileName", "target/uni/none.wgt", "appId", "__UNI__B"));
        assertEquals(false, isSuccess(missing));
        assertEquals(false, isSuccess(dart.call("uni", "releaseAppResourceToRunPath", Map.of("appId", "__UNI__B"))));
        assertEquals(false, isSuccess(dart.call("uni", "startUniApp", Map.of("appId", "__UNI__B", "jsonMap", LAUNCH))));
    }

    @Test
    public void callsBeforeAStartAnswerThatNothingRuns() throws Exception {
        Dart dart = installed();
        // Before startUniApp, the running appid and page URL are null, and close and send both
        // fail.
        assertNull(dart.call("uni", "getRunUniMPAppid", null).value);
        assertNull(dart.call("uni", "getCurrentPageUrl", null).value);
        assertEquals(false, isSuccess(dart.call("uni", "closeUniMP", null)));
        assertEquals(false, isSuccess(dart.call("uni", "sendUniMPEvent", Map.of("event", "e", "data", "d"))));
    }

    @Test
    public void theSplashShowsTheDeviceWhileTheProgramLoads() throws Exception {
        Dart dart = started();
        Activity screen = dart.top();
        assertTrue(screen instanceof UniMPActivity);
        assertEquals("前门摄像头", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((SimpleDraweeView) screen.findViewById(R.id.simple_view)).hasController());
        AVLoadingIndicatorView loading = screen.findViewById(R.id.avi);
        // At 600 ms the loading indicator still shows. By 1100 ms the splash views are gone. A
        // splash whose length falls outside that window breaks this test.
        dart.waitFor(600);
        assertTrue(loading.isShown());

        dart.waitFor(500);
        assertNull(screen.findViewById(R.id.tv_name));
        assertFalse(loading.isShown());
        assertEquals("__UNI__A", dart.call("uni", "getRunUniMPAppid", null).value);
        assertEquals("pages/index/index", dart.call("uni", "getCurrentPageUrl", null).value);
    }

    @Test
    public void backOnTheSplashClosesTheProgramAndTellsDart() throws Exception {
        Dart dart = started();
        dart.click("iv_back");
        assertFalse(dart.top() instanceof UniMPActivity);
        // Back on the splash must report uniMPOnClose exactly once.
        assertEquals(1, dart.receivedOf("uniMPOnClose").size());
    }

    @Test
    public void eventsGoBothWays() throws Exception {
        Dart dart = started();
        Map<?, ?> init = (Map<?, ?>) MiniProgram.event("getInitParams", "{}").get(0);
        assertEquals(200, init.get("result"));
        assertEquals(LAUNCH.get("params"), init.get("params"));

        MiniProgram.event("openDoor", "{\"door\": 2}");
        dart.settle();
        assertEquals(Map.of("door", 2), dart.receivedOf("openDoor").get(0).arguments);
        MiniProgram.event("doorName", "\"前门\"");
        dart.settle();
        assertEquals("前门", dart.receivedOf("doorName").get(0).arguments);

        assertEquals(true, isSuccess(dart.call("uni", "sendUniMPEvent", Map.of("event", "doorOpened", "data", Map.of("door", 2)))));
        // The program must receive each sent event as one [event, data] pair.
        assertEquals(List.of(List.of("doorOpened", Map.of("door", 2))), MiniProgram.received());

        assertEquals(true, isSuccess(dart.call("uni", "closeUniMP", null)));
        assertFalse(dart.top() instanceof UniMPActivity);
        // A close asked for by Dart through closeUniMP sends no uniMPOnClose, unlike back on the
        // splash.
        assertEquals(0, dart.receivedOf("uniMPOnClose").size());
        // Once closed, nothing runs, so a second close fails.
        assertEquals(false, isSuccess(dart.call("uni", "closeUniMP", null)));
    }

    @Test
    public void aPermissionIsAskedForAndReportedAfterTheDialog() throws Exception {
        Dart dart = started();
        MiniProgram.event("requestAndroidPermission", "{\"permission\": \"android.permission.CAMERA\"}");
        MiniProgram.deny("android.permission.CAMERA");
        // A denied permission answers with result -1 within this wait.
        dart.waitFor(3000);
        assertEquals(-1, ((Map<?, ?>) MiniProgram.answers().get(0)).get("result"));

        MiniProgram.event("requestAndroidPermission", "{\"permission\": \"android.permission.RECORD_AUDIO\"}");
        // No answer may come while the dialog is open, so 4 s pass before the grant.
        dart.waitFor(4000);
        MiniProgram.allow("android.permission.RECORD_AUDIO");
        dart.waitFor(3000);
        Map<?, ?> answer = (Map<?, ?>) MiniProgram.answers().get(1);
        assertEquals(200, answer.get("result"));
        assertEquals(LAUNCH.get("params"), answer.get("params"));
        // A permission already granted answers 200 at once, as the third answer.
        assertEquals(200, ((Map<?, ?>) MiniProgram.event("requestAndroidPermission", "{\"permission\": \"android.permission.RECORD_AUDIO\"}").get(2)).get("result"));
    }
}
