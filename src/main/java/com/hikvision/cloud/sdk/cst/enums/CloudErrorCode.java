/*
 * Error codes reported by the SDK, each pairing a numeric code with a message. Because code and
 * msg are public and have setters, changing either alters that shared constant for every later
 * user in the process.
 */
package com.hikvision.cloud.sdk.cst.enums;

/**
 * Description : 错误码枚举类
 */
public enum CloudErrorCode {

    SERVER_STATUS_ERROR(10100, "服务器异常"),
    SERVER_RETURN_DATA_ERROR(10101, "服务器返回数据异常"),
    SERVER_REQUEST_OVER_LIMIT(10102, "接口调用过于频繁"),
    SERVER_REQUEST_ERROR(10105, "请求包含语法错误或无法完成请求"),

    SDK_INIT_ERROR(10110, "SDK初始化失败"),
    SDK_NO_INIT_ERROR(10111, "SDK未初始化,请初始化"),

    SDK_CLIENTID_OR_SECRET_ERROR(10120, "认证失败"),
    SDK_TOKEN_EXPIRE_ERROR(10125, "token失效，请刷新"),

    SYNCHRO_SIGNAL_ERROR(10150, "同步信令失败"),
    GET_INTERCOMCALLSTATUS_ERROR(10151, "获得可视对讲通话状态异常"),

    PTZ_OPERATE_ERROR(10160, "云台控制操作异常"),

    OPERATION_TIME_OUT(320015, "超时"),;
    public int code;
    public String msg;

    CloudErrorCode(int code, String message) {
        this.code = code;
        this.msg = message;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
