package com.hikvision.cloud.sdk.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hikvision.cloud.sdk.http.simple.SimpleCallback;
import com.hikvision.cloud.sdk.http.simple.SimpleResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HttpHelpersTest {
    private HttpServer server;
    private String base;
    /**
     * One-element array so the anonymous callback can store the result that outcome(long) polls
     * for.
     */
    private final String[] outcome = {null};
    private final SimpleCallback<String> callback = new SimpleCallback<String>() {
        @Override
        public void onResponse(SimpleResponse<String, String> response) {
            outcome[0] = response.succeed();
        }

        @Override
        public void onException(Exception e) {
            outcome[0] = e.getMessage();
        }
    };

    /** Answers with the type and size of what it was sent; /slow answers after three seconds. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            int size = exchange.getRequestBody().readAllBytes().length;
            // /slow holds its reply for 3 s, long enough to cancel the request while it is still
            // running.
            if (exchange.getRequestURI().getPath().equals("/slow")) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ignored) {
                }
            }
            byte[] reply = (exchange.getRequestHeaders().getFirst("Content-Type") + " " + size)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String outcome(long millis) throws InterruptedException {
        // Polls in 10 ms steps, idling the main looper so callbacks posted there run; null when
        // nothing came within millis.
        for (long waited = 0; waited < millis && outcome[0] == null; waited += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome[0];
    }

    @Test
    public void aFileIsWrittenAsABodyWithTheTypeOfItsName() throws Exception {
        File photo = File.createTempFile("door", ".jpg");
        byte[] bytes = {1, 2, 3, 4, 5};
        Files.write(photo.toPath(), bytes);

        HikHttp.post(base + "/upload").body(new FileBody(photo)).perform(callback);
        // The server echoes the Content-Type and the byte count: the .jpg name gives image/jpeg
        // and the 5 bytes give "image/jpeg 5".
        assertEquals("image/jpeg 5", outcome(5000));

        FileBinary binary = new FileBinary(photo);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        binary.onWrite(written);
        assertArrayEquals(bytes, written.toByteArray());
        assertEquals(photo.getName(), binary.name());
        // A name with no extension falls back to application/octet-stream.
        assertEquals("application/octet-stream", new FileBinary(new File("notes")).contentType());
    }

    @Test
    public void aRunningRequestIsCancelledByItsTagOnly() throws Exception {
        FormBody form = FormBody.newBuilder().param("a", 1).build();
        HikHttp.post(base + "/slow").tag("door").body(form).perform(callback);
        // Gives the request time to reach the server before any cancel.
        Thread.sleep(200);
        // Cancelling another tag leaves it running: no outcome within 300 ms, while the server is
        // still sleeping.
        HikHttp.CANCELER.cancel("camera");
        assertEquals(null, outcome(300));
        HikHttp.CANCELER.cancel("door");
        // The cancelled request ends through onException with this message within 1 s, well before
        // /slow would answer.
        assertEquals("请求已取消", outcome(1000));
    }
}
