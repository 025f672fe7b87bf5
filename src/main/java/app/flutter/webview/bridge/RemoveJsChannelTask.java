package app.flutter.webview.bridge;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

/**
 * Runnable that removes the JavaScript interface registered under channelName from the activity's
 * WebView, undoing an AddJsChannelTask with the same name; pages see the change after their next
 * load.
 */
public class RemoveJsChannelTask implements Runnable {

    public final FlutterWebActivity activity;
    public final String channelName;

    public RemoveJsChannelTask(FlutterWebActivity activity, String channelName){
        this.activity = activity;
        this.channelName = channelName;
    }

    @Override
    public void run() {
        FlutterWebActivity.getWebView(activity).removeJavascriptInterface(channelName);
    }
}
