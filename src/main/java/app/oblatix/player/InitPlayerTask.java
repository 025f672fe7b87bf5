/*
 * First stage of player setup. It holds the connection parameters and sets the SDK access token on
 * whichever thread runs it. It then posts OpenPlayerTask to the component's main-thread handler,
 * which reads these fields.
 */
package app.oblatix.player;

import com.ksyun.aiiot.app.uniapp.compenents.OblatixPlayerComponent;
import com.taobao.weex.bridge.JSCallback;
import com.videogo.openapi.EZOpenSDK;

public class InitPlayerTask implements Runnable {
    public final OblatixPlayerComponent component;
    public final String verifyCode;
    public final String accessToken;
    public final String deviceSerial;
    public final int cameraNo;
    public final JSCallback callback;

    public InitPlayerTask(OblatixPlayerComponent component, String accessToken,
                          String deviceSerial, int cameraNo,
                          String verifyCode, JSCallback callback) {
        this.component = component;
        this.accessToken = accessToken;
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.verifyCode = verifyCode;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The token is set before the posted OpenPlayerTask creates the player.
        EZOpenSDK.getInstance().setAccessToken(accessToken);
        component.mMainThreadHandler.post(new OpenPlayerTask(this));
    }
}
