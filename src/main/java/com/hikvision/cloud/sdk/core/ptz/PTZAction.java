/*
 * The two phases of a pan-tilt control, start and stop, each holding the string passed to its
 * constructor.
 */
package com.hikvision.cloud.sdk.core.ptz;

/**
 * Description :云台控制指令
 */
public enum PTZAction {
    /**
     * 开始
     */
    START("START"),
    /**
     * 结束
     */
    STOP("STOP");

    public String mAction = null;

    PTZAction(String action) {
        mAction = action;
    }

    public String getAction() {
        return mAction;
    }
}
