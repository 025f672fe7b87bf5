/*
 * Connects web activity lifecycle events to Flutter. On inflate, the activity's event source
 * reports to the controller, and the pending call stored under the activity's token is answered
 * with that token. On destroy, an onPageUnload message carrying the token is sent.
 */
package app.flutter.webview.bridge;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class PageEventListener implements FlutterWebActivity.LifecycleCallback {

    public final FlutterWebActivityPluginController bridge;

    public PageEventListener(FlutterWebActivityPluginController bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onActivityInflate(String token, WebViewEventSource source) {

        source.setEventListener(bridge);

        // The entry is removed after replying, so a later inflate with the same token finds
        // nothing and replies to no one.
        MethodChannel.Result result = FlutterWebActivityPluginController.getResults(bridge).get(token);
        if (result != null) {
            result.success(token);
            FlutterWebActivityPluginController.getResults(bridge).remove(token);
        }
    }

    @Override
    public void onActivityDestroy(String token) {
        Map<String, Object> args = new HashMap<>();
        args.put("token", token);

        FlutterWebActivityPluginController.sendChannelMessage(bridge, "onPageUnload", args);
    }
}
