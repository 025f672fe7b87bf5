// Stand-in for the Hikvision cloud SDK's HTTP request body (not served): what HikHttp writes after the headers.
package com.hikvision.cloud.sdk.http;

import java.io.IOException;
import java.io.OutputStream;

public interface RequestBody {
    String contentType();

    long length();

    void onWrite(OutputStream outputStream) throws IOException;
}
