// Stand-in for the EZVIZ open SDK's error details (not served).
package com.videogo.errorlayer;

public class ErrorInfo {
    public int errorCode;
    public String description;
    public String sulution;

    public ErrorInfo(int errorCode, String description, String sulution) {
        this.errorCode = errorCode;
        this.description = description;
        this.sulution = sulution;
    }
}
