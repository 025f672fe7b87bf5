package com.ksyun.aiiot.app.uniapp.compenents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;

import com.ksyun.ai.community.Dart;
import com.taobao.weex.ui.action.BasicComponentData;
import com.videogo.openapi.CloudDevices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

import uni.bridge.MiniProgram;

/** The player component in a mini-program page, created through the registration the app's start made. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OblatixPlayerComponentTest {
    /**
     * The %s is the verify code. Tests fill in ABCDEF, the code C1 is added with in the setup, or
     * WRONG to make play fail.
     */
    static final String INIT = "{\"showLog\": false, \"enableP2P\": true, \"accessToken\": \"at.1\", \"appKey\": \"key\","
            + " \"serial\": \"C1\", \"verifyCode\": \"%s\", \"cameraNo\": 1}";
    Dart dart;

    @Before
    public void pageWithThePlayer() throws Exception {
        // Steps follow the app: SDK init, then the package is released into the run path, then the
        // mini-program starts. waitFor gives its page a second to load before the component is
        // fetched.
        dart = Dart.start();
        MiniProgram.animationsOff();
        CloudDevices.add("C1", "ABCDEF", null);
        dart.call("uni", "initUni", null);
        MiniProgram.wgt("target/uni/test.wgt", "__UNI__A", "Door", "1.0.0");
        dart.call("uni", "releaseAppResourceToRunPath", Map.of("fileName", "target/uni/test.wgt", "appId", "__UNI__A"));
        dart.call("uni", "startUniApp", Map.of("appId", "__UNI__A", "jsonMap", Map.of()));
        dart.waitFor(1000);
        MiniProgram.component("OblatixPlayerComponent");
    }

    Map<?, ?> call(String type, String params) throws Exception {
        // Only the first answer is used. settle runs the posted work so the call's events are
        // recorded before asserting.
        List<Object> answers = MiniProgram.callNative("{\"type\": \"" + type + "\", \"params\": " + params + "}");
        dart.settle();
        // In these tests code 200 is success and 1 is failure.
        return (Map<?, ?>) answers.get(0);
    }

    OblatixPlayerComponent player() {
        return (OblatixPlayerComponent) MiniProgram.component;
    }

    Object lastEvent() {
        List<Object> events = MiniProgram.events();
        // null when nothing has fired yet.
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    static Object event(String type, Map<String, Object> detail) {
        // The shape the page receives: [type, {detail: ...}].
        return List.of(type, Map.of("detail", detail));
    }

    @Test
    public void playsAfterInitAndFiresTheStreamEvents() throws Exception {
        // Play before init fails with code 1, as does the unknown state 5 at the later call.
        assertEquals(1, call("setOblatixPlayerState", "{\"state\": 1}").get("code"));
        assertEquals(200, call("initOblatixPlayer", String.format(INIT, "ABCDEF")).get("code"));
        assertEquals(200, call("setOblatixPlayerState", "{\"state\": 1}").get("code"));
        assertEquals(List.of(event("onRealPlayEvent", Map.of("event", "onRealPlaySucceed")),
                event("onVideoSizeChanged", Map.of("videoWidth", 1280, "videoHeight", 720))), MiniProgram.events());
        assertTrue(player().player.soundOn);
        assertEquals(200, call("setOblatixPlayerMute", "{\"mute\": 0}").get("code"));
        assertFalse(player().player.soundOn);
        assertEquals(1, call("setOblatixPlayerState", "{\"state\": 5}").get("code"));
        assertEquals(200, call("setOblatixPlayerState", "{\"state\": 0}").get("code"));
        assertFalse(player().player.playing);

        // After release, play fails again until a new init.
        assertEquals(200, call("releaseOblatixPlayer", "{}").get("code"));
        assertEquals(1, call("setOblatixPlayerState", "{\"state\": 1}").get("code"));

        // The worker thread is taken before destroy; join waits at most a second for it to end.
        Thread work = player().mWorkThreadHandler.getLooper().getThread();
        MiniProgram.page.destroy();
        work.join(1000);
        assertFalse(work.isAlive());
    }

    @Test
    public void initBeforeTheViewIsMadeAnswersAFailure() throws Exception {
        // A component made without its view; init on it answers failure.
        MiniProgram.component = new OblatixPlayerComponent(MiniProgram.page, null, new BasicComponentData("9"));
        assertEquals(1, call("initOblatixPlayer", String.format(INIT, "ABCDEF")).get("code"));
    }

    @Test
    public void aWrongVerifyCodeFailsThePlayUntilTheRightOneIsSet() throws Exception {
        call("initOblatixPlayer", String.format(INIT, "WRONG"));
        call("setOblatixPlayerState", "{\"state\": 1}");
        // With a wrong code the play fails with 403 instead of playing.
        assertEquals(event("onRealPlayEvent", Map.of("code", 403, "description", "wrong verify code",
                "solution", "enter the code on the camera's label", "event", "onRealPlayFailed")), lastEvent());
        assertEquals(200, call("setPlayVerifyCode", "{\"verifyCode\": \"ABCDEF\"}").get("code"));
        call("setOblatixPlayerState", "{\"state\": 1}");
        assertTrue(player().player.playing);
    }

    @Test
    public void theVideoLevelIsSetOnKnownCamerasOnly() throws Exception {
        call("initOblatixPlayer", String.format(INIT, "ABCDEF"));
        // Level 2 gives 1920x1080, against 1280x720 at the default level.
        assertEquals(200, call("setOblatixPlayerLevel", "{\"videoLevel\": 2, \"serial\": \"C1\", \"cameraNo\": 1}").get("code"));
        call("setOblatixPlayerState", "{\"state\": 1}");
        assertEquals(event("onVideoSizeChanged", Map.of("videoWidth", 1920, "videoHeight", 1080)), lastEvent());

        Map<?, ?> unknown = call("setOblatixPlayerLevel", "{\"videoLevel\": 2, \"serial\": \"C9\", \"cameraNo\": 1}");
        assertEquals(1, unknown.get("code"));
        assertTrue(unknown.get("message").toString().contains("404 no camera C9"));
        // Without serial and cameraNo the level call fails.
        assertEquals(1, call("setOblatixPlayerLevel", "{\"videoLevel\": 2}").get("code"));
    }

    @Test
    public void voiceTalkStartsFiveSecondsLateTheFirstTime() throws Exception {
        call("initOblatixPlayer", String.format(INIT, "ABCDEF"));
        call("setOblatixPlayerState", "{\"state\": 1}");
        assertEquals(200, call("startOrStopTalk", "{\"start\": true}").get("code"));
        // 4900 ms then 100 ms: talk starts at exactly 5000 ms after the first start. A later start
        // is immediate.
        dart.waitFor(4900);
        assertFalse(player().player.talking);
        dart.waitFor(100);
        assertTrue(player().player.talking);
        assertEquals(event("onRealPlayEvent", Map.of("event", "onVoiceTalkSucceed")), lastEvent());
        assertEquals(200, call("setVoiceTalkStatus", "{\"status\": true}").get("code"));
        assertTrue(player().player.speaking);

        call("startOrStopTalk", "{\"start\": false}");
        assertFalse(player().player.talking);
        call("startOrStopTalk", "{\"start\": true}");
        assertTrue(player().player.talking);
    }

    @Test
    public void talkStoppedWithinTheDelayDoesNotStart() throws Exception {
        call("initOblatixPlayer", String.format(INIT, "ABCDEF"));
        call("setOblatixPlayerState", "{\"state\": 1}");
        call("startOrStopTalk", "{\"start\": true}");
        // Stopping at 1000 ms, then waiting past the original 5000 ms mark, shows the pending
        // start was dropped.
        dart.waitFor(1000);
        call("startOrStopTalk", "{\"start\": false}");
        dart.waitFor(5000);
        assertFalse(player().player.talking);
    }

    @Test
    public void aSnapshotIsAJpegInTheGallery() throws Exception {
        call("initOblatixPlayer", String.format(INIT, "ABCDEF"));
        call("setOblatixPlayerState", "{\"state\": 1}");
        Map<?, ?> params = (Map<?, ?>) call("capturePicture", "{}").get("params");
        assertEquals(0, params.get("result"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded. Width 1280 matches the default video size.
        options.inJustDecodeBounds = true;
        try (FileInputStream jpeg = new FileInputStream((String) params.get("path"))) {
            BitmapFactory.decodeStream(jpeg, null, options);
        }
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(1280, options.outWidth);
        // The file is handed to the media scanner, so the gallery lists it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(params.get("path")));
    }

    @Test
    public void theScreenTurnsOnlyToKnownOrientations() throws Exception {
        assertEquals(200, call("setScreenOrientation", "{\"orientation\": \"landscape\"}").get("code"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, dart.top().getRequestedOrientation());
        assertEquals(1, call("setScreenOrientation", "{\"orientation\": \"upside\"}").get("code"));
    }
}
