package com.loopj.android.merge;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HttpHelpersTest {

    @Test
    public void syncClientFetchesTextOnTheCallingThread() throws Exception {
        // Loopback with port 0, so any free port is used.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hello", exchange -> {
            // The body starts with a byte order mark and sends no Content-Type. The expected text
            // at the end lacks the mark, so the handler drops it and decodes UTF-8.
            byte[] body = "\uFEFF你好 text".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String[] got = new String[1];
            Thread caller = Thread.currentThread();
            // The sync client calls back on the calling thread, so got[0] is set before get
            // returns.
            new SyncHttpClient().get("http://127.0.0.1:" + server.getAddress().getPort() + "/hello",
                    new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            assertEquals(caller, Thread.currentThread());
                            got[0] = statusCode + ":" + responseString;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                            got[0] = "failed " + t;
                        }
                    });
            assertEquals("200:你好 text", got[0]);
        } finally {
            // Stopped in finally, so a failed assertion leaves no port bound.
            server.stop(0);
        }
    }

    @Test
    public void cookieSurvivesSerialization() throws Exception {
        BasicClientCookie cookie = new BasicClientCookie("session", "abc");
        cookie.setDomain("example.org");
        cookie.setPath("/");
        // A fixed instant in milliseconds since the epoch; Date equality compares milliseconds, so
        // the round trip must keep it exactly.
        cookie.setExpiryDate(new Date(2000000000000L));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new SerializableCookie(cookie));
        }
        SerializableCookie read;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            read = (SerializableCookie) in.readObject();
        }
        assertEquals("session", read.getCookie().getName());
        assertEquals("abc", read.getCookie().getValue());
        assertEquals("example.org", read.getCookie().getDomain());
        assertEquals(new Date(2000000000000L), read.getCookie().getExpiryDate());
    }
}
