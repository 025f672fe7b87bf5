package calderio.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ksyun.ai.community.Dart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.CaldeRioP2P;

@RunWith(RobolectricTestRunner.class)
public class CaldeRioPluginTest {
    private static final String CHANNEL = "flutter_easy_link_plugin";

    @Test
    public void broadcastIsAnsweredByTheDeviceWaitingForThatNetwork() {
        Dart dart = Dart.start();
        CaldeRioP2P.deviceWaiting("d0:bf:9c:11:22:33", "home", "pw-1");
        // An empty mac accepts any device, and the found device's address is the answer.
        Dart.Reply reply = dart.call(CHANNEL, "startCaldeRio", Dart.parse("{\"mac\": \"\", \"ssId\": \"home\", \"ssIdPwd\": \"pw-1\"}"));
        assertEquals(Dart.parse("{\"isSuccess\": true, \"msg\": \"d0:bf:9c:11:22:33\"}"), reply.value);

        // a MAC asked for that is not the found one is answered as asked
        CaldeRioP2P.deviceWaiting("d0:bf:9c:44:55:66", "home", "pw-1");
        reply = dart.call(CHANNEL, "startCaldeRio", Dart.parse("{\"mac\": \"D0BF9C000000\", \"ssId\": \"home\", \"ssIdPwd\": \"pw-1\"}"));
        assertEquals(Dart.parse("{\"isSuccess\": true, \"msg\": \"D0BF9C000000\"}"), reply.value);
    }

    @Test
    public void broadcastNobodyAnswersTimesOutAndStopEnds() {
        Dart dart = Dart.start();
        // seconds sets the timeout: no answer at 2900 ms, a timeout answer at 3000.
        Dart.Reply reply = dart.call(CHANNEL, "startCaldeRio", Dart.parse("{\"ssId\": \"home\", \"ssIdPwd\": \"wrong\", \"seconds\": 3}"));
        dart.waitFor(2900);
        assertFalse(reply.done);
        dart.waitFor(100);
        assertEquals(Dart.parse("{\"isSuccess\": false, \"msg\": \"timeout\"}"), reply.value);

        // With no seconds the call waits. stopEl answers stopped itself and ends the waiting call
        // as a failure.
        reply = dart.call(CHANNEL, "startCaldeRio", Dart.parse("{\"ssId\": \"home\", \"ssIdPwd\": \"wrong\"}"));
        assertEquals(Dart.parse("{\"isSuccess\": true, \"msg\": \"stopped\"}"), dart.call(CHANNEL, "stopEl", null).value);
        assertEquals(Dart.parse("{\"isSuccess\": false, \"msg\": \"stopped\"}"), reply.value);
        // stopBluetoothEl answers even with nothing running.
        assertTrue(dart.call(CHANNEL, "stopBluetoothEl", null).done);
    }
}
