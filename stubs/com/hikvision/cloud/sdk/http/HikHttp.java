// Stand-in for the Hikvision cloud SDK's HTTP client (not served): real HTTP requests on a thread of their own,
// answered on the main thread; a running request is kept in the SDK's CancelerManager (CANCELER), which cancels by tag.
package com.hikvision.cloud.sdk.http;

import com.hikvision.cloud.sdk.http.simple.SimpleBodyRequest;

public class HikHttp {
    public static final CancelerManager CANCELER = new CancelerManager();

    public static SimpleBodyRequest.Api post(String url) {
        return new SimpleBodyRequest.Api(url, "POST");
    }
}
