// Stand-in for the Hikvision cloud SDK's binary part (not served): a named body, such as a file in a form.
package com.hikvision.cloud.sdk.http;

import java.io.IOException;
import java.io.OutputStream;

public interface Binary {
    String contentType();

    long length();

    String name();

    void onWrite(OutputStream outputStream) throws IOException;
}
