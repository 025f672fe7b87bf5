// Stand-in for the EZVIZ SDK's device probe result: the error the cloud gave, if any.
package com.videogo.openapi.bean;

import com.videogo.exception.BaseException;

public class EZProbeDeviceInfoResult {
    private final BaseException baseException;

    public EZProbeDeviceInfoResult(BaseException baseException) {
        this.baseException = baseException;
    }

    public BaseException getBaseException() {
        return baseException;
    }
}
