package uni.bridge;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.unimp.DCUniMPJSCallback;

import java.util.Map;

import org.json.JSONException;

/**
 * Routes events from the mini program: two method names are answered natively and every other
 * event goes to Dart.
 */
public class UniMPEventReceiver implements IOnUniMPEventCallBack {

    public final UniMPPlugin plugin;
    public final Map initParams;

    public UniMPEventReceiver(UniMPPlugin plugin, Map initParams) {
        this.plugin = plugin;
        this.initParams = initParams;
    }


    @Override
    public void onUniMPEventReceive(String appKey, String method, Object params, DCUniMPJSCallback callback) {
        try {
            // The init params map is the jsonMap passed to startUniApp, kept so the mini program
            // can fetch it later.
            if (method.equals("getInitParams")) {
                UniMPPlugin.sendInitParams(this.plugin, callback, this.initParams);
            } else {
                if (method.equals("requestAndroidPermission")) {
                    UniMPPlugin.requestPermission(this.plugin, callback, params, this.initParams);
                } else {
                    // Object params are turned into a fastjson string and parsed back as org.json,
                    // because the Flutter JSON unwrapping only takes org.json types; a string, a
                    // number or no params go to Dart as they are.
                    Object args = params instanceof JSONObject ? new org.json.JSONObject(((JSONObject) params).toJSONString()) : params;
                    // Posted through the plugin handler so the channel call runs on the thread
                    // that handler belongs to.
                    this.plugin.handler.post(new ChannelInvokeTask(this, method, args));
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
