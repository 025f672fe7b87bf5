/*
 * Runnable that, when run, registers a new FlutterWebJsBridge on the activity's WebView under
 * channelName, so page scripts reach it by that name; the bridge relays each message to a
 * JsChannelBridgeListener that holds this task.
 */
package app.flutter.webview.bridge;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;
import com.ksyun.ai.kiflutterwebview.ui.FlutterWebJsBridge;

public class AddJsChannelTask implements Runnable {

    public final FlutterWebActivity activity;
    public final String channelName;

    public AddJsChannelTask(FlutterWebActivity activity, String channelName){
        this.activity = activity;
        this.channelName = channelName;
    }

    @Override
    public void run() {
        FlutterWebActivity.getWebView(activity)
                .addJavascriptInterface(new FlutterWebJsBridge(channelName, new JsChannelBridgeListener(this)), channelName);
    }
}
