// Stand-in for the Hikvision cloud SDK's OnCommonCallBack (not served): the outcome of an SDK request.
package com.hikvision.cloud.sdk.core;

public interface OnCommonCallBack {
    void onSuccess();

    void onFailed(Exception e);
}
