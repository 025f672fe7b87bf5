/*
 * Runnable that sends one log message to Dart as an "onLog" call on the listener's channel; it is
 * posted to the main-looper handler.
 */
package flutter.webview.plugin;

// 回调 dart 层打印日志
public class LogPostTask implements Runnable{

    public final ChannelLogListener channelLogListener;
    public final String message;

    public LogPostTask(ChannelLogListener channelLogListener, String message){
        this.channelLogListener = channelLogListener;
        this.message = message;
    }

    @Override
    public void run() {
        this.channelLogListener.channel.invokeMethod("onLog", this.message);
    }
}
