package com.hikvision.cloud.sdk.core.ptz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hikvision.cloud.sdk.core.OnCommonCallBack;
import com.hikvision.cloud.sdk.cst.ApiCst;
import com.sun.net.httpserver.HttpServer;
import com.videogo.openapi.EZOpenSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PTZManagerTest {
    private HttpServer server;
    private final List<String> received = new ArrayList<>();

    /** The cloud: it takes a control request with the account's token, and refuses it with any other. */
    @Before
    public void startCloud() throws Exception {
        // Port 0 lets the system pick a free port, read back below for the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(exchange.getRequestURI().getPath() + " " + form);
            // The token is matched with its trailing "&", so it must be followed by more
            // parameters: "at-1" passes, "at-10" or "at-old" does not.
            byte[] reply = (form.contains("accessToken=at-1&") ? "{\"code\":\"200\",\"msg\":\"操作成功\"}"
                    : "{\"code\":\"10002\",\"msg\":\"accessToken异常\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        ApiCst.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
        EZOpenSDK.initLib(RuntimeEnvironment.getApplication(), "app-key");
        EZOpenSDK.getInstance().setAccessToken("at-1");
    }

    @After
    public void stopCloud() {
        server.stop(0);
    }

    /**
     * Polls up to 500 × 10 ms (about 5 s), idling the main looper each step so callbacks posted
     * there run; returns null if no callback came.
     */
    private static String control(String serial, PTZCommand command, PTZAction action) throws InterruptedException {
        String[] outcome = {null};
        PTZManager.controlPTZ(serial, 1, command, action, 2, new OnCommonCallBack() {
            @Override
            public void onSuccess() {
                outcome[0] = "ok";
            }

            @Override
            public void onFailed(Exception e) {
                outcome[0] = e.getMessage();
            }
        });
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome[0];
    }

    @Test
    public void controlPostsTheCommandAndReadsTheCloudsCode() throws Exception {
        assertEquals("ok", control("D1", PTZCommand.UP, PTZAction.START));
        // UP is sent as direction 0 and RIGHT as 3. START and STOP pick the path, and the form
        // keeps this order.
        assertEquals("/api/v1/ptz/start accessToken=at-1&deviceSerial=D1&channelNo=1&direction=0&speed=2",
                received.get(0));
        assertEquals("ok", control("D1", PTZCommand.RIGHT, PTZAction.STOP));
        assertEquals("/api/v1/ptz/stop accessToken=at-1&deviceSerial=D1&channelNo=1&direction=3&speed=2",
                received.get(1));

        EZOpenSDK.getInstance().setAccessToken("at-old");
        // A refused token reaches the caller as 10160 with the cloud's message, not as the cloud's
        // 10002.
        assertEquals("10160 accessToken异常", control("D1", PTZCommand.UP, PTZAction.START));
        // A null serial fails before any request, so the count stays at 3: two controls and the
        // refused one.
        assertEquals("deviceSerial参数不能为空", control(null, PTZCommand.UP, PTZAction.START));
        assertEquals(3, received.size());

        // With the server gone the call still ends in onFailed with some message, and nothing is
        // received.
        server.stop(0);
        assertNotNull(control("D1", PTZCommand.UP, PTZAction.START));
        assertEquals(3, received.size());
    }
}
