package app.oblatix.player;

import com.ksyun.aiiot.app.uniapp.compenents.OblatixPlayerComponent;
import com.taobao.weex.bridge.JSCallback;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

/**
 * Sets the main and sub video levels of a device and reports success or a descriptive failure to
 * the script callback.
 */
public class SetVideoLevelTask implements Runnable {
    public final OblatixPlayerComponent component;
    public final String deviceSerial;
    public final Integer mainLevel;
    public final Integer subLevel;
    public final JSCallback callback;

    public SetVideoLevelTask(OblatixPlayerComponent component, String deviceSerial, Integer mainLevel,
                             Integer subLevel, JSCallback callback) {
        this.component = component;
        this.deviceSerial = deviceSerial;
        this.mainLevel = mainLevel;
        this.subLevel = subLevel;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Levels are boxed Integers; a null here fails on unboxing with an exception that the
            // BaseException catch does not handle.
            EZOpenSDK.getInstance().setVideoLevel(deviceSerial, mainLevel, subLevel);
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
