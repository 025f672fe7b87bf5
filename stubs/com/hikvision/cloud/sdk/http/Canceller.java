// Stand-in for the Hikvision cloud SDK's HTTP canceller (not served): stops a running request.
package com.hikvision.cloud.sdk.http;

public interface Canceller {
    void cancel();
}
