// Stand-in for the Hikvision cloud SDK's form body (not served): parameters sent URL-encoded in UTF-8.
package com.hikvision.cloud.sdk.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class FormBody implements RequestBody {
    private final byte[] data;

    private FormBody(String text) {
        data = text.getBytes(StandardCharsets.UTF_8);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String contentType() {
        return "application/x-www-form-urlencoded; charset=utf-8";
    }

    @Override
    public long length() {
        return data.length;
    }

    @Override
    public void onWrite(OutputStream outputStream) throws IOException {
        outputStream.write(data);
    }

    public static class Builder {
        private final StringBuilder text = new StringBuilder();

        public Builder param(String key, String value) {
            if (text.length() > 0) {
                text.append('&');
            }
            try {
                text.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        public Builder param(String key, int value) {
            return param(key, String.valueOf(value));
        }

        public FormBody build() {
            return new FormBody(text.toString());
        }
    }
}
