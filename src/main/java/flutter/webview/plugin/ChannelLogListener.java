/*
 * Log sink that sends each message to Dart as an "onLog" call on channel; write can be called from
 * any thread, so it posts a LogPostTask to the plugin's main-looper handler.
 */
package flutter.webview.plugin;

import io.flutter.plugin.common.MethodChannel;

// 回调 dart 层打印日志
public class ChannelLogListener implements LogListener {
    public final KiflutterwebviewPlugin kiflutterwebviewPlugin;
    public final MethodChannel channel;

    public ChannelLogListener(KiflutterwebviewPlugin kiflutterwebviewPlugin, MethodChannel channel){
        this.kiflutterwebviewPlugin = kiflutterwebviewPlugin;
        this.channel = channel;
    }

    @Override
    public void write(final String message) {
        KiflutterwebviewPlugin.getHandler(kiflutterwebviewPlugin).post(new LogPostTask(this, message));
    }
}
