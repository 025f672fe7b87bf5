// Stand-in for the Hikvision cloud SDK's HTTP callback (not served): the reply, or the exception that stopped it.
package com.hikvision.cloud.sdk.http.simple;

import com.hikvision.cloud.sdk.util.LogUtils;

public abstract class SimpleCallback<S> {
    public abstract void onResponse(SimpleResponse<S, String> response);

    public void onException(Exception e) {
        LogUtils.error("request failed: " + e);
    }
}
