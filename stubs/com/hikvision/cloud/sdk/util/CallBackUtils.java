// Stand-in for the Hikvision cloud SDK's callback helpers (not served): a failure reaches the callback as an
// exception whose message is the error code and its text.
package com.hikvision.cloud.sdk.util;

import com.hikvision.cloud.sdk.core.OnCommonCallBack;
import com.hikvision.cloud.sdk.cst.enums.CloudErrorCode;

public class CallBackUtils {
    public static void onHandleCommonBackSuccess(OnCommonCallBack callBack) {
        callBack.onSuccess();
    }

    public static void onHandleCommonBackFailed(CloudErrorCode code, OnCommonCallBack callBack) {
        onHandleCommonBackFailed(code.getCode(), code.getMsg(), callBack);
    }

    public static void onHandleCommonBackFailed(int code, String msg, OnCommonCallBack callBack) {
        callBack.onFailed(new Exception(code + " " + msg));
    }

    public static void onHandleCommonBackFailed(Exception e, OnCommonCallBack callBack) {
        callBack.onFailed(e);
    }
}
