/*
 * Flutter plugin entry point for the "kiflutterwebview" channel. It answers "getPlatformVersion"
 * itself and passes every other call, together with the current host activity, to a
 * FlutterWebActivityPluginController created on the first call, and calls that the controller does
 * not know get notImplemented. The activity-aware callbacks keep a static weak reference to the
 * host activity up to date. Attaching to an engine points PluginLog at a ChannelLogListener, so
 * plugin logs reach Dart.
 */
package flutter.webview.plugin;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.flutter.webview.bridge.FlutterWebActivityPluginController;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.lang.ref.WeakReference;

public class KiflutterwebviewPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    /**
     * Static, so every plugin instance sees the same host activity; weak, so holding it does not
     * keep a finished activity alive. It is null while no activity is attached.
     */
    public static WeakReference<Activity> activityRef;
    public MethodChannel channel;
    /**
     * Created lazily in onMethodCall with whatever channel is set at that moment.
     */
    public FlutterWebActivityPluginController controller;
    /**
     * Main-looper handler that ChannelLogListener posts its log sends to.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public KiflutterwebviewPlugin(MethodChannel channel) {
        this.channel = channel;
    }

    public static Handler getHandler(KiflutterwebviewPlugin kiflutterwebviewPlugin){
        return kiflutterwebviewPlugin.handler;
    }

    /**
     * v1 embedding entry. It builds its own plugin instance on the same channel name as
     * onAttachedToEngine, installs the log sink as that path does and records the registrar's activity.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "kiflutterwebview");
        final KiflutterwebviewPlugin plugin = new KiflutterwebviewPlugin(channel);
        channel.setMethodCallHandler(plugin);
        PluginLog.setSink(new ChannelLogListener(plugin, channel));
        activityRef = new WeakReference<>(registrar.activity());
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // Replaces channel with one on the engine's Dart executor; a controller that already
        // exists keeps the channel it was built with.
        final MethodChannel channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "kiflutterwebview");
        channel.setMethodCallHandler(this);
        PluginLog.setSink(new ChannelLogListener(this, channel));
        PluginLog.log("[KiflutterwebviewPlugin onAttachedToEngine]");
        this.channel = channel;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        PluginLog.log("[KiflutterwebviewPlugin onDetachedFromEngine]");
        // Removing the handler stops further calls, and clearing the sink makes PluginLog.log drop
        // later messages.
        if(channel != null) channel.setMethodCallHandler(null);
        PluginLog.setSink(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Either no reference or a collected activity gives a null activity, and enterWebPage then
        // answers with error "1".
        WeakReference<Activity> activityWeak = activityRef;
        Activity activity = activityWeak == null ? null : activityWeak.get();
        // Built once and reused for all later calls on this plugin instance.
        if(controller == null){
            controller = new FlutterWebActivityPluginController(this.channel);
        }
        if (call.method.equals("getPlatformVersion")) {
            // For example, on Android 13 the reply is "Android 13".
            result.success("Android " + android.os.Build.VERSION.RELEASE);
        }
        else if(controller.handleMethodCall(activity, call, result)){

        }
        else {
            // Reached only when the controller returned false for an unknown method name.
            result.notImplemented();
        }
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        WeakReference<Activity> activityWeak = activityRef;
        // The old reference is cleared before it is replaced, so any other holder of that
        // WeakReference object also sees null.
        if(activityWeak != null) activityWeak.clear();
        if(binding != null){
            activityRef = new WeakReference<>(binding.getActivity());
        }
    }

    @Override
    public void onDetachedFromActivity() {
        WeakReference<Activity> activityWeak = activityRef;
        if(activityWeak != null){
            // Clearing and also nulling activityRef means enterWebPage fails with error "1" until
            // an activity is attached again.
            activityWeak.clear();
            activityRef = null;
        }
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        WeakReference<Activity> activityWeak = activityRef;
        // Works like onAttachedToActivity: the activity recreated after a configuration change
        // replaces the old one.
        if(activityWeak != null) activityWeak.clear();
        if(binding != null){
            activityRef = new WeakReference<>(binding.getActivity());
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        WeakReference<Activity> activityWeak = activityRef;
        if(activityWeak != null){
            activityWeak.clear();
            activityRef = null;
        }
    }
}
