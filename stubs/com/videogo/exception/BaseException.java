// Stand-in for the EZVIZ open SDK's checked exception (not served): the cloud's error code and details.
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class BaseException extends Exception {
    private final ErrorInfo errorInfo;

    public BaseException(String message, int errorCode) {
        this(new ErrorInfo(errorCode, message, null));
    }

    public BaseException(ErrorInfo errorInfo) {
        super(errorInfo.description);
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorInfo.errorCode;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
