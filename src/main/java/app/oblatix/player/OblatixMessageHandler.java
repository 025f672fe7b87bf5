/*
 * Handler that passes every message it receives to the player component's handleEzMessage after
 * the base Handler processing. Without an explicit Looper, it uses the constructing thread's
 * looper.
 */
package app.oblatix.player;

import android.os.Handler;
import android.os.Message;

import com.ksyun.aiiot.app.uniapp.compenents.OblatixPlayerComponent;

public class OblatixMessageHandler extends Handler {

    public final OblatixPlayerComponent component;

    public OblatixMessageHandler(OblatixPlayerComponent component) {
        this.component = component;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        component.handleEzMessage(msg);
    }
}
