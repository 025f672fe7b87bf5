/*
 * Passes a JSON payload to a script callback when run, so the invocation can be posted to another
 * thread's handler.
 */
package app.oblatix.player;

import com.alibaba.fastjson.JSONObject;
import com.ksyun.aiiot.app.uniapp.compenents.OblatixPlayerComponent;
import com.taobao.weex.bridge.JSCallback;

public class InvokeCallbackTask implements Runnable {
    public final OblatixPlayerComponent component;
    public final JSCallback callback;
    public final JSONObject payload;

    public InvokeCallbackTask(OblatixPlayerComponent component, JSCallback callback, JSONObject payload) {
        this.component = component;
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public void run() {
        callback.invoke(payload);
    }
}
