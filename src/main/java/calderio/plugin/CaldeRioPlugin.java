/*
 * Handles Flutter method-channel calls for two provisioning paths: a network config run through
 * the CaldeRioP2P object, and a lock connect through the SmartLockManager singleton. onMethodCall
 * dispatches on the method name and builds the SDK arguments. It hands the pending Result to a
 * callback object, which answers later through sendResult and postResult. Each reply is posted as
 * a ResultRunnable to the handler, so result.success runs on the handler's thread. The reply is
 * the isSuccess/msg map built by createResponse.
 */
package calderio.plugin;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import app.api.CaldeRioP2P;
import app.ble.SmartLockManager;
import app.broadcast.Config;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.JSONUtil;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CaldeRioPlugin
 */
public class CaldeRioPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    public String tag = "FlutterPluginCaldeRioPlugin";
    public Context context;
    public CaldeRioP2P caldeRio;
    /**
     * Built with the no-arg constructor, so it uses the looper of the thread that constructs the
     * plugin; every reply is posted here.
     */
    public Handler handler = new Handler();

    public CaldeRioPlugin(@NonNull Context context) {
        // Sets up the given context.
        this.context = context;
        // Created eagerly; startCaldeRio re-creates it if the field has been cleared.
        caldeRio = new CaldeRioP2P(context);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // The channel name must match the Dart side. The handler is a new plugin built from the
        // application context, not this instance.
        final MethodChannel channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "flutter_easy_link_plugin");
        channel.setMethodCallHandler(new CaldeRioPlugin(flutterPluginBinding.getApplicationContext()));
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("startCaldeRio")) {
            Config config = new Config();
            // mac is not put into the config; it only goes to the callback, to choose which MAC is
            // reported back.
            String mac = call.argument("mac");
            config.name = call.argument("ssId");
            config.content = call.argument("ssIdPwd");
            // Seconds become milliseconds, e.g. 60 gives 60000. An absent argument leaves Config's
            // default. The cast expects Dart to send an int.
            if (null != call.argument("seconds")) {
                config.timeoutMillis = (int) call.argument("seconds") * 1000;
            }
            if (null != call.argument("times")) {
                config.repeatCount = (int) call.argument("times");
            }

            if (caldeRio == null) {
                Log.d(tag, "calderioP2P == " + null);
                caldeRio = new CaldeRioP2P(context);
            }
            // No reply is sent here; the callback answers result when the SDK reports success or
            // failure.
            caldeRio.startCaldeRio(config, new StartCaldeRioCallback(this, mac, result));
        } else if (call.method.equals("startBluetoothCaldeRio")) {
            String ssId = call.argument("ssId");
            String ssIdPwd = call.argument("ssIdPwd");
            String accountId = call.argument("accountId");
            String lockPwd = call.argument("lockPwd");
            String serverUrl = call.argument("serverUrl");
            String serverPort = call.argument("serverPort");
            String dynamicKey = call.argument("dynamicKey");

            // lock key: account id followed by a fixed suffix, cut to 32 characters
            String key = (accountId + "LOCK_KEY_SUFFIX_PLACEHOLDER_0000").substring(0, 32);
            // serverPort is parsed with Integer.parseInt, so a null or non-numeric port throws
            // NumberFormatException before connect runs.
            SmartLockManager.getInstance().connect(lockPwd, key, "", "", ssId, ssIdPwd, serverUrl, Integer.parseInt(serverPort), new BluetoothCaldeRioCallback(this, result));
        } else if (call.method.equals("stopEl")) {
            // With no P2P object, stopEl replies failure through the handler instead of throwing.
            if (null == caldeRio) {
                postResult(result, false, "caldeRioP2P == " + null);
            } else {
                stopCaldeRio(result);
            }
        } else if (call.method.equals("stopBluetoothEl")) {
            // Replies success with null, not with the isSuccess/msg map that the other calls
            // return.
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Used by the callback classes to log under the same tag.
     */
    String getTag() {
        return tag;
    }

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter_easy_link_plugin");
        channel.setMethodCallHandler(new CaldeRioPlugin(registrar.context()));
    }

    /**
     * Send result
     */
    public final void postResult(@NonNull MethodChannel.Result result, boolean isSuccess, String msg) {
        // Posting delays the reply to the handler's thread; it is not sent inside the caller.
        handler.post(new ResultRunnable(this, result, isSuccess, msg));
    }

    /**
     * Package-private entry point for the callback classes; it defers to postResult.
     */
    void sendResult(MethodChannel.Result result, boolean isSuccess, String msg) {
        postResult(result, isSuccess, msg);
    }

    /**
     * Stop CaldeRio
     */
    public final void stopCaldeRio(MethodChannel.Result result) {
        // An exception from the SDK stop is reported as a failure whose msg is the exception class
        // name. A null result, as StartCaldeRioCallback passes, suppresses that reply.
        try {
            caldeRio.stopCaldeRio(new StopCaldeRioCallback(this, result));
        } catch (Exception e) {
            e.printStackTrace();
            if (null != result) {
                postResult(result, false, e.getClass().getName());
            }
        }
    }

    void stopLink(MethodChannel.Result result) {
        stopCaldeRio(result);
    }

    /**
     * Build response
     */
    public final Object createResponse(boolean isSuccess, String msg) {
        // Stays null if building the JSON fails, and then the reply carries null. JSONUtil.unwrap
        // turns the object into a Map the codec can send, e.g. {isSuccess=true, msg=null}.
        Object response = null;
        try {
            JSONObject json = new JSONObject();
            json.put("isSuccess", isSuccess);
            json.put("msg", msg);
            response = JSONUtil.unwrap(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Package-private alias used by ResultRunnable.
     */
    Object buildResponse(boolean isSuccess, String msg) {
        return createResponse(isSuccess, msg);
    }

    /**
     * Nothing is released on detach; the P2P object and handler stay with the instance.
     */
    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }
}
