package app.flutter.webview.bridge;

import androidx.annotation.NonNull;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

import io.flutter.plugin.common.MethodChannel;

/**
 * Action run against the web activity that reloads its page and then answers the pending
 * Flutter call with a null success.
 */
public class ReloadAction implements FlutterWebActivityPluginController.WebActivityAction {
    @SuppressWarnings("unused")
    public final FlutterWebActivityPluginController bridge;
    public final MethodChannel.Result result;

    public ReloadAction(FlutterWebActivityPluginController bridge, MethodChannel.Result result) {
        this.bridge = bridge;
        this.result = result;
    }

    @Override
    public void apply(@NonNull FlutterWebActivity activity) {
        // The reload is requested before the reply, so a Dart caller awaiting the result finds the
        // reload already under way.
        activity.reload();
        // Replies once the reload is posted; the page's load ends later with "onLoadUrlFinish".
        result.success(null);
    }
}
