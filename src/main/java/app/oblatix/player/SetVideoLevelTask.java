package app.oblatix.player;

import com.ksyun.aiiot.app.uniapp.compenents.OblatixPlayerComponent;
import com.taobao.weex.bridge.JSCallback;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

/**
 * Sets the video level of a device's camera and reports success or a descriptive failure to
 * the script callback.
 */
public class SetVideoLevelTask implements Runnable {
    public final OblatixPlayerComponent component;
    public final String deviceSerial;
    public final Integer cameraNo;
    public final Integer videoLevel;
    public final JSCallback callback;

    public SetVideoLevelTask(OblatixPlayerComponent component, String deviceSerial, Integer cameraNo,
                             Integer videoLevel, JSCallback callback) {
        this.component = component;
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.videoLevel = videoLevel;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Camera and level are boxed Integers; a null here fails on unboxing with an exception that the
            // BaseException catch does not handle.
            EZOpenSDK.getInstance().setVideoLevel(deviceSerial, cameraNo, videoLevel);
            component.callbackSucceed(callback);
        } catch (BaseException e) {
            e.printStackTrace();
            ErrorInfo error = e.getErrorInfo();
            String errMsg;
            // Without error details the exception text is used; otherwise code, description and
            // suggested solution are joined with spaces.
            if (error == null) {
                errMsg = "控制失败：" + e.toString();
            } else {
                errMsg = "控制失败，错误码：" + error.errorCode + " "
                        + error.description
                        + " "
                        + error.sulution
                        ;
            }
            // Failure code 1 is returned with the message and no data.
            component.doCallback(callback, 1, errMsg, null);
        }
    }
}
