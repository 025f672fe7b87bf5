/*
 * Receives the messages that page scripts send through a FlutterWebJsBridge and relays each one,
 * after logging it, to the event listener of the activity that the owning AddJsChannelTask
 * targets, adding that activity's token; without a listener the message is only logged.
 */
package app.flutter.webview.bridge;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;
import com.ksyun.ai.kiflutterwebview.ui.FlutterWebJsBridge;

import flutter.webview.plugin.PluginLog;

public class JsChannelBridgeListener implements FlutterWebJsBridge.JsMessageCallback {
    public final AddJsChannelTask task;

    public JsChannelBridgeListener(AddJsChannelTask task){
        this.task = task;
    }

    @Override
    public void onJsMessage(String name, String message) {
        PluginLog.log("[FlutterWebActivity addJsChannel]: name:" + name + " message:" + message);
        if(FlutterWebActivity.getEventListener(this.task.activity) != null) {
            FlutterWebActivity.getEventListener(this.task.activity).onJsMessage(FlutterWebActivity.getToken(this.task.activity), name, message);
        }
    }
}
