// Stand-in for the Hikvision cloud SDK's HTTP response (not served): the body of a successful (2xx/3xx) reply.
package com.hikvision.cloud.sdk.http.simple;

public class SimpleResponse<S, F> {
    private final S succeed;

    public SimpleResponse(S succeed) {
        this.succeed = succeed;
    }

    /** The body when the server answered with success, else null. */
    public S succeed() {
        return succeed;
    }
}
