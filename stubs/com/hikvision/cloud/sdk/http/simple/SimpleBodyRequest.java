// Stand-in for the Hikvision cloud SDK's request with a body (not served): sends it with HttpURLConnection.
package com.hikvision.cloud.sdk.http.simple;

import android.os.Handler;
import android.os.Looper;

import com.hikvision.cloud.sdk.http.Canceller;
import com.hikvision.cloud.sdk.http.HikHttp;
import com.hikvision.cloud.sdk.http.Request;
import com.hikvision.cloud.sdk.http.RequestBody;
import com.hikvision.cloud.sdk.http.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class SimpleBodyRequest {

    public static class Api implements Request {
        private final String url;
        private final String method;
        private RequestBody body;
        private Object tag;

        public Api(String url, String method) {
            this.url = url;
            this.method = method;
        }

        public Api body(RequestBody body) {
            this.body = body;
            return this;
        }

        public Api tag(Object tag) {
            this.tag = tag;
            return this;
        }

        @Override
        public Object tag() {
            return tag;
        }

        /** Sends the request; the callback hears on the main thread. */
        public Canceller perform(SimpleCallback<String> callback) {
            Call call = new Call();
            HikHttp.CANCELER.addCancel(this, call);
            new Thread(() -> {
                SimpleResponse<String, String> response = null;
                Exception error = null;
                try {
                    response = call.execute();
                } catch (Exception e) {
                    error = call.cancelled ? new IOException("请求已取消") : e;
                } finally {
                    HikHttp.CANCELER.removeCancel(this);
                }
                final SimpleResponse<String, String> result = response;
                final Exception failure = error;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (failure != null) {
                        callback.onException(failure);
                    } else {
                        callback.onResponse(result);
                    }
                });
            }, "HikHttp").start();
            return call;
        }

        private class Call implements Canceller {
            private volatile HttpURLConnection connection;
            private volatile boolean cancelled;

            SimpleResponse<String, String> execute() throws IOException {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                connection = c;
                if (cancelled) {
                    throw new IOException("cancelled");
                }
                c.setRequestMethod(method);
                if (body != null) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", body.contentType());
                    c.setFixedLengthStreamingMode(body.length());
                    OutputStream out = c.getOutputStream();
                    body.onWrite(out);
                    out.close();
                }
                int code = c.getResponseCode();
                InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                if (in != null) {
                    IOUtils.write(in, text);
                    IOUtils.closeQuietly(in);
                }
                return new SimpleResponse<>(code < 400 ? text.toString(StandardCharsets.UTF_8.name()) : null);
            }

            @Override
            public void cancel() {
                cancelled = true;
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
