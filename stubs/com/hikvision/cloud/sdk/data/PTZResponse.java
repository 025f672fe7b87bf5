// Stand-in for the Hikvision cloud SDK's pan/tilt reply (not served): the cloud's code ("200" on success) and text.
package com.hikvision.cloud.sdk.data;

public class PTZResponse extends BaseBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
