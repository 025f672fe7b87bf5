/*
 * Routes Flutter method calls to web activities and sends web page events back over the channel.
 * handleMethodCall starts a FlutterWebActivity for "enterWebPage" and, for every other known
 * method, builds a WebActivityAction that invokeOnActivity runs on the live activity found by the
 * call's "token". Events arriving through the WebViewEventListener methods become channel messages
 * carrying the same token, posted to the main thread by invokeChannelMessage. The token links one
 * Dart-side session to one activity, and the results map keeps the enterWebPage reply under it.
 */
package app.flutter.webview.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import androidx.annotation.NonNull;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

import flutter.webview.plugin.PluginLog;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class FlutterWebActivityPluginController implements WebViewEventSource.WebViewEventListener {

    public final int lightTheme = 1;
    public final int darkTheme = 2;
    /**
     * Pending enterWebPage replies keyed by token; a second enterWebPage with the same token
     * replaces the first entry. This class only adds entries, and getResults exposes the map to
     * the package's helpers.
     */
    public Map<String, MethodChannel.Result> results;
    /**
     * May be null; onJsMessage and invokeChannelMessage check it before sending.
     */
    public MethodChannel channel;
    /**
     * Bound to the main looper, so channel sends and status bar updates posted here run on the UI
     * thread.
     */
    public final Handler handler;

    public FlutterWebActivityPluginController(MethodChannel channel){
        handler = new Handler(Looper.getMainLooper());
        results = new HashMap<>();
        this.channel = channel;
        // Passes a PageEventListener wrapping this controller to
        // FlutterWebActivity.addLifecycleCallback; each controller that is built adds another one.
        FlutterWebActivity.addLifecycleCallback(new PageEventListener(this));
    }

    // Static accessors for the helper classes of this package
    public static Map<String, MethodChannel.Result> getResults(FlutterWebActivityPluginController controller){
        return controller.results;
    }

    public static MethodChannel getChannel(FlutterWebActivityPluginController controller){
        return controller.channel;
    }

    public static void sendChannelMessage(FlutterWebActivityPluginController controller, String method, Map<String, Object> args){
        controller.invokeChannelMessage(method, args);
    }

    public static void updateStatusBarColor(FlutterWebActivityPluginController controller, Window window, int mode, int color){
        // Delegates to setStatusBarColor, which does nothing for a null window or below API 23.
        controller.setStatusBarColor(window, mode, color);
    }

    /**
     * Every known method except "enterWebPage" needs a "token" argument naming an open web
     * activity, and the reply comes from the action or from invokeOnActivity.
     */
    public boolean handleMethodCall(Activity activity, @NonNull MethodCall call, @NonNull MethodChannel.Result result){
        // 启动webview界面
        if("enterWebPage".equals(call.method)) {
            // The token is the key for results and goes to the new activity as the "arg_token"
            // extra.
            String token = call.argument("token");
            if (activity == null) {
                // Error code "1" covers both missing inputs: no host activity here and, in the
                // next branch, no token.
                result.error("1", "宿主应用上下文获取失败", null);
            }
            else if(token == null){
                result.error("1", "请传入token用于初始化", null);
            }
            else {
                // The reply is stored, not answered, in this method; a repeated token overwrites
                // the older stored reply.
                results.put(token, result);
                PluginLog.log("增加padding result，目前result个数：" + results.size());
                Intent intent = new Intent(activity, FlutterWebActivity.class);
                intent.putExtra("arg_token", token);
                activity.startActivity(intent);
            }
        }
        else if("canGoBack".equals(call.method)){
            // Each branch from here hands invokeOnActivity an action that replies itself;
            // invokeOnActivity replies only when no activity matches the token.
            invokeOnActivity(call, result, new CanGoBackAction(this, result));
        }
        else if("canGoForward".equals(call.method)){
            invokeOnActivity(call, result, new CanGoForwardAction(this, result));
        }
        else if("clearCache".equals(call.method)){
            invokeOnActivity(call, result, new ClearCacheAction(this, call, result));
        }
        else if("exitWebPage".equals(call.method)){
            invokeOnActivity(call, result, new ExitWebPageAction(this, result));
        }
        else if("resume".equals(call.method)){
            invokeOnActivity(call, result, new ResumeAction(this, result));
        }
        else if("pause".equals(call.method)){
            invokeOnActivity(call, result, new PauseAction(this, result));
        }
        else if("evaluateJavascript".equals(call.method)){
            invokeOnActivity(call, result, new EvaluateJavascriptAction(this, call, result));
        }
        else if("loadUrl".equals(call.method)){
            invokeOnActivity(call, result, new LoadUrlAction(this, call, result));
        }
        else if("goBack".equals(call.method)){
            invokeOnActivity(call, result, new GoBackAction(this, result));
        }
        else if("goForward".equals(call.method)){
            invokeOnActivity(call, result, new GoForwardAction(this, result));
        }
        else if("reload".equals(call.method)){
            invokeOnActivity(call, result, new ReloadAction(this, result));
        }
        else if("getWebPageTitle".equals(call.method)){
            invokeOnActivity(call, result, new GetWebPageTitleAction(this, result));
        }
        else if("removeJsChannel".equals(call.method)){
            invokeOnActivity(call, result, new RemoveJsChannelAction(this, call, result));
        }
        else if("addJsChannel".equals(call.method)){
            invokeOnActivity(call, result, new AddJsChannelAction(this, call, result));
        }
        else if("setStatusBarColor".equals(call.method)){
            // Status bar style goes through the same lookup, so it also needs a valid "token".
            invokeOnActivity(call, result, new SetStatusBarStyleCallback(this, call, result));
        }
        else return false;
        // Reached only for known names, even when the reply was an error; unknown names return
        // false above so the plugin can reply notImplemented.
        return true;
    }

    /**
     * Forwards a message that a page script sent on a JS channel as "onJavaScriptCall" with
     * channelName, message and token; nothing is sent while channel is null.
     */
    @Override
    public void onJsMessage(String token, String channelName, String message) {
        PluginLog.log("[FlutterWebActivityPluginController js message] channelName=" + channelName + " message=" + message);
        if(channel != null){
            Map<String, Object> args = new HashMap<>(2);
            args.put("channelName", channelName);
            args.put("message", message);
            args.put("token", token);
            invokeChannelMessage("onJavaScriptCall", args);
        }
    }

    /**
     * Reports a finished page load to Dart as "onLoadUrlFinish" with the token and url.
     */
    @Override
    public void onPageLoaded(String token, String url) {
        Map<String, Object> args = new HashMap<>();
        args.put("token", token);
        args.put("url", url);
        invokeChannelMessage("onLoadUrlFinish", args);
    }

    /**
     * Turns a WebView download request into an "onDownload" message with six entries;
     * contentLength goes as a long, which Dart receives as an int.
     */
    @Override
    public void onDownloadRequest(String token, String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        PluginLog.log("controller on request download, url=" + url);
        Map<String, Object> args = new HashMap<>(6);
        args.put("token", token);
        args.put("url", url);
        args.put("mimetype", mimetype);
        args.put("contentLength", contentLength);
        args.put("userAgent", userAgent);
        args.put("contentDisposition", contentDisposition);

        invokeChannelMessage("onDownload", args);
    }

    /**
     * Callable from any thread: the actual send happens later in an InvokeMethodTask on the
     * main-looper handler, since MethodChannel calls belong on the platform thread. With no
     * channel the message is logged and dropped.
     */
    public final void invokeChannelMessage(String method, Map<String, Object> args){
        PluginLog.log("[FlutterWebActivityPluginController invokeChannelMessage] method:" + method + " params:" + args);
        if(channel == null){
            PluginLog.log("warning [FlutterWebActivityPluginController invokeChannelMessage] channel is null");
            return;
        }
        handler.post(new InvokeMethodTask(this, method, args));
    }

    /**
     * Finds the FlutterWebActivity registered for the call's "token" through a weak reference; a
     * missing entry or a collected activity gives error "2" and the action does not run. Otherwise
     * the action runs at once on the calling thread.
     */
    public final void invokeOnActivity(@NonNull MethodCall call, @NonNull MethodChannel.Result result, @NonNull WebActivityAction action){
        String token = call.argument("token");
        WeakReference<FlutterWebActivity> ref = FlutterWebActivity.getWebActivityInstance(token);
        FlutterWebActivity activity = ref == null ? null : ref.get();
        if(activity == null){
            result.error("2", "获取网页界面失败", null);
        }
        else{
            action.apply(activity);
        }
    }

    /**
     * apply has to answer the Dart reply itself, because invokeOnActivity does not reply after
     * calling it.
     */
    interface WebActivityAction{
        void apply(@NonNull FlutterWebActivity activity);
    }

    /**
     * Does nothing for a null window or below Android 6.0 (API 23); otherwise the change is posted
     * to the main handler as a StatusBarUpdateTask carrying color and mode. The try covers only
     * the posting, not the update, which runs later.
     */
    public final void setStatusBarColor(Window window, int mode, int color){
        if(window == null) return;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            try {
                handler.post(new StatusBarUpdateTask(this, window, color, mode));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
