// Stand-in for the EZVIZ open SDK's entry point (not served): keeps the access token it is given.
package com.videogo.openapi;

import com.videogo.openapi.bean.EZAccessToken;

public class EZOpenSDK {
    private static final EZOpenSDK instance = new EZOpenSDK();
    private volatile String accessToken;

    public static EZOpenSDK getInstance() {
        return instance;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public EZAccessToken getEZAccessToken() {
        return new EZAccessToken(accessToken);
    }
}
