package app.flutter.webview.bridge;

import androidx.annotation.NonNull;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Action that reads the "channelName" argument and adds it as a JS channel of the activity's page.
 */
public class AddJsChannelAction implements FlutterWebActivityPluginController.WebActivityAction {
    @SuppressWarnings("unused")
    public final FlutterWebActivityPluginController bridge;
    public final MethodCall call;
    public final MethodChannel.Result result;

    public AddJsChannelAction(FlutterWebActivityPluginController bridge, MethodCall call, MethodChannel.Result result) {
        this.bridge = bridge;
        this.call = call;
        this.result = result;
    }

    @Override
    public void apply(@NonNull FlutterWebActivity activity) {
        // A missing argument yields null, which is passed straight to addJsChannel.
        activity.addJsChannel(call.argument("channelName"));
        // Replies only after addJsChannel returns; if addJsChannel throws, success is never sent
        // from here and the Dart call gets no reply from this action.
        result.success(null);
    }
}
