package app.flutter.webview.bridge;

import androidx.annotation.NonNull;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Action that reads the "channelName" argument and hands it to the activity's removeJsChannel.
 */
public class RemoveJsChannelAction implements FlutterWebActivityPluginController.WebActivityAction {
    @SuppressWarnings("unused")
    public final FlutterWebActivityPluginController bridge;
    public final MethodCall call;
    public final MethodChannel.Result result;

    public RemoveJsChannelAction(FlutterWebActivityPluginController bridge, MethodCall call, MethodChannel.Result result) {
        this.bridge = bridge;
        this.call = call;
        this.result = result;
    }

    @Override
    public void apply(@NonNull FlutterWebActivity activity) {
        // A missing "channelName" argument arrives here as null and is passed to removeJsChannel
        // unchecked.
        activity.removeJsChannel(call.argument("channelName"));
        // Success is sent only after removeJsChannel returns; if removeJsChannel throws, the Dart
        // call gets no reply from this action.
        result.success(null);
    }
}
