/*
 * Sends pan-tilt control requests to the cloud. controlPTZ delegates to requestCloudControl, which
 * checks its arguments and builds a form body from the current access token, the command's
 * direction code and the speed. It posts that body to a start or stop endpoint, chosen by the
 * action. The asynchronous reply is parsed as JSON into PTZResponse, and the result reaches the
 * caller's callback through CallBackUtils.
 */
package com.hikvision.cloud.sdk.core.ptz;

import com.ez.stream.JsonUtils;
import com.hikvision.cloud.sdk.core.OnCommonCallBack;
import com.hikvision.cloud.sdk.cst.ApiCst;
import com.hikvision.cloud.sdk.cst.enums.CloudErrorCode;
import com.hikvision.cloud.sdk.data.PTZResponse;
import com.hikvision.cloud.sdk.http.FormBody;
import com.hikvision.cloud.sdk.http.HikHttp;
import com.hikvision.cloud.sdk.http.simple.SimpleBodyRequest;
import com.hikvision.cloud.sdk.http.simple.SimpleCallback;
import com.hikvision.cloud.sdk.http.simple.SimpleResponse;
import com.hikvision.cloud.sdk.util.CallBackUtils;
import com.hikvision.cloud.sdk.util.LogUtils;
import com.videogo.openapi.EZOpenSDK;

/**
 * Description :云台控制
 */
public class PTZManager {

    /**
     * 控制云台
     *
     * @param deviceSerial
     * @param channelNo
     * @param command
     * @param action
     * @param speed        取值：1-3
     * @param callback
     */
    public static void controlPTZ(String deviceSerial, int channelNo, PTZCommand command,
                                  PTZAction action, int speed, final OnCommonCallBack callback) {
        //请求云端控制
        requestCloudControl(deviceSerial, channelNo, command, action, speed, callback);
    }

    /**
     * 请求云端控制
     *
     * @param deviceSerial
     * @param channelNo
     * @param command
     * @param action
     * @param speed
     * @param callback
     */
    public static void requestCloudControl(String deviceSerial, int channelNo, PTZCommand command,
                                           PTZAction action, int speed, final OnCommonCallBack callback) {
        String methodName = "controlPTZ";
        // A null serial, command or action fails the callback before any token lookup or network
        // call. The callback must be non-null, because it is dereferenced directly.
        if (deviceSerial == null || command == null || action == null) {
            callback.onFailed(new NullPointerException("deviceSerial参数不能为空"));
            return;
        }
        if (command == null) {
            callback.onFailed(new NullPointerException("command参数不能为空"));
            return;
        } else if (action == null) {
            callback.onFailed(new NullPointerException("action参数不能为空"));
            return;
        }
        final String url;
        // The token is read from the SDK singleton on each call, so the request uses whatever
        // token is current at that moment.
        String accessToken = EZOpenSDK.getInstance().getEZAccessToken().getAccessToken();

        // direction is the integer carried by the PTZCommand constant. speed is passed on
        // unchecked, though it is documented as 1-3.
        int direction = command.getCommand();

        //启停任务
        FormBody body = FormBody.newBuilder()
                .param("accessToken", accessToken)
                .param("deviceSerial", deviceSerial)
                .param("channelNo", channelNo)
                .param("direction", direction)
                .param("speed", speed)
                .build();


        // Only START selects the start endpoint; anything else goes to the stop endpoint. A
        // movement is therefore begun and ended by two separate calls with the same command.
        if (action == PTZAction.START) {
            url = ApiCst.OBLATIX_CLOUD_CONTROL_START;
        } else {
            url = ApiCst.OBLATIX_CLOUD_CONTROL_STOP;
        }
        SimpleBodyRequest.Api request = HikHttp.post(url).body(body);
        request.perform(new SimpleCallback<String>() {
            @Override
            public void onResponse(SimpleResponse<String, String> response) {
                String json = response.succeed();
                LogUtils.deBug(String.format("methodName:%s,api:%s，response:%s", "getPrireTroCallStatus", url, json));
                PTZResponse ptzResponse = null;
                // A parse exception is reported as PTZ_OPERATE_ERROR, while a parse result of null
                // becomes SERVER_RETURN_DATA_ERROR.
                try {
                    ptzResponse = JsonUtils.fromJson(json, PTZResponse.class);
                } catch (Exception e) {
                    CallBackUtils.onHandleCommonBackFailed(CloudErrorCode.PTZ_OPERATE_ERROR, callback);
                    return;
                }
                if (ptzResponse == null) {
                    CallBackUtils.onHandleCommonBackFailed(CloudErrorCode.SERVER_RETURN_DATA_ERROR, callback);

                } else if ("200".equals(ptzResponse.getCode())) {
                    CallBackUtils.onHandleCommonBackSuccess(callback);
                } else {
                    CallBackUtils.onHandleCommonBackFailed(CloudErrorCode.PTZ_OPERATE_ERROR.getCode(),
                            ptzResponse.getMsg(), callback);
                }
            }

            @Override
            public void onException(Exception e) {
                // Transport failures pass the original exception to the callback and are then
                // logged under methodName.
                super.onException(e);
                CallBackUtils.onHandleCommonBackFailed(e, callback);
                LogUtils.error(String.format("method:%s,\nerror:%s", methodName, e.getMessage()));
            }
        });

    }

}
