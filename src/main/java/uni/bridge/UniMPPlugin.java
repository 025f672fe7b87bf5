/*
 * Bridges a Flutter app and the DCloud uni mini-program SDK over the "uni" method channel. Dart
 * calls arrive in onMethodCall, which dispatches by name to SDK calls. Most answers are a map of
 * isSuccess and msg built by buildResult. The channel, the Activity and the opened mini program
 * live on the plugin instance, and the helper classes reach them through static accessors. Events
 * and the close notice from the mini program come back through UniMPEventReceiver and
 * UniMPCloseCallback and are posted to the handler before going to Dart. Calls that use uniMP only
 * give a real answer after startUniApp has set it.
 */
package uni.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ki.uni.FileUtil;
import com.ksyun.aiiot.app.uniapp.compenents.OblatixPlayerComponent;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.DCUniMPJSCallback;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONUtil;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.PluginRegistry.Registrar;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UniMPPlugin implements FlutterPlugin, MethodCallHandler, ActivityAware, PluginRegistry.RequestPermissionsResultListener {
    /**
     * Set on engine attach or by registerWith and cleared on engine detach; tasks posted to the
     * handler read it through getChannel.
     */
    public MethodChannel channel;
    /**
     * Held weakly so the plugin does not keep the Activity alive; it is null after
     * onDetachedFromActivity, so the calls that read it need an attached Activity.
     */
    public WeakReference<Activity> activityRef;
    public Application application;
    /**
     * The mini program opened by the most recent startUniApp; null until then.
     */
    public IUniMP uniMP;
    /**
     * Bound to the Looper of the thread that constructs the plugin; event, close and permission
     * tasks are posted here so their work runs on that thread.
     */
    public Handler handler = new Handler();
    /**
     * The permission check waiting for the answer to the system dialog (request code 1), or null.
     */
    public PermissionRequestTask permissionTask;

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        this.activityRef = new WeakReference<>(binding.getActivity());
        // Registering here lets the answer to requestPermission's system dialog reach
        // onRequestPermissionsResult.
        binding.addRequestPermissionsResultListener(this);
    }

    @Override
    public void onDetachedFromActivity() {
        this.activityRef = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // The Activity made anew after a configuration change is the one used from now on.
        this.onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // The channel talks to the engine's Dart executor, and the method handler is set last,
        // after the application and Fresco are ready.
        final BinaryMessenger messager =binding.getFlutterEngine().getDartExecutor();
        final MethodChannel channel = new MethodChannel(messager, "uni");
        this.channel = channel;
        this.application = (Application) binding.getApplicationContext();
        // Fresco has to be initialized before SplashViewProvider inflates its SimpleDraweeView.
        Fresco.initialize(this.application);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Clearing the handler stops later Dart calls from reaching this instance.
        this.channel.setMethodCallHandler(null);
        this.channel = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        if (call.method.equals("initUni")) {
            // The current Activity is the SDK's initialization context; the Flutter result is
            // answered later in PreInitCallback.
            Activity activity = this.activityRef.get();
            this.initialize(activity, result);
        } else if (call.method.equals("startUniApp")) {
            String wgtPath = call.argument("fileName");
            String appKey = call.argument("appId");
            Map jsonMap = call.argument("jsonMap");
            try {
                logTime("enter method startApp: ");
                // The Dart map is wrapped into org.json so the splash info can be read from it and
                // the same object can be passed to openUniMP.
                JSONObject map = (JSONObject) JSONUtil.wrap(jsonMap);
                // This must come before openUniMP, because the splash view reads the stored device
                // info when it is built.
                applySplashInfo(map);
                uniMP=DCUniMPSDK.getInstance().openUniMP(this.activityRef.get(),appKey, SplashViewProvider.class, null, map);
                logTime("enter method setOnUniMPEventCallBack: ");
                // The receiver keeps the raw Dart map, so getInitParams and permission answers can
                // return its "params" entry.
                DCUniMPSDK.getInstance().setOnUniMPEventCallBack(new UniMPEventReceiver(this, jsonMap));
                DCUniMPSDK.getInstance().setUniMPOnCloseCallBack(new UniMPCloseCallback(this));
                logTime("startUniApp method finish: ");
                // Success here only means that no exception was thrown while opening the mini
                // program and setting the callbacks.
                result.success(buildResult(true, ""));
            }
            catch (Exception e) {
                e.printStackTrace();
                // Any exception while wrapping, reading the splash info or opening is answered as
                // isSuccess false with its message, not as a channel error.
                result.success(buildResult(false, e.getMessage()));
            }
        } else {
            if (call.method.equals("releaseAppResourceToRunPath")) {
                this.releaseAppResource(call, result);
            } else {
                if (call.method.equals("getAppRunPath")) {
                    // Answers the bare path string rather than a buildResult map.
                    String path = DCUniMPSDK.getInstance().getAppBasePath(this.activityRef.get());
                    result.success(path);
                } else if (call.method.equals("isExistsApp")) {
                    String appKey = call.argument("appId");
                    boolean isSuccess = DCUniMPSDK.getInstance().isExistsApp(appKey);
                    result.success(buildResult(isSuccess, ""));
                } else if (call.method.equals("closeUniMP")) {
                    this.hideUniMP(result);
                } else if (call.method.equals("getRunUniMPAppid")) {
                    // Before startUniApp there is no mini program: null.
                    result.success(this.uniMP == null ? null : this.uniMP.getAppid());
                } else if (call.method.equals("getCurrentPageUrl")) {
                    result.success(uniMP == null ? null : uniMP.getCurrentPageUrl());
                } else if (call.method.equals("getUniMPVersionInfo")) {
                    String appKey = call.argument("appId");
                    // The version info comes back as org.json and is unwrapped into plain maps and
                    // lists for the codec.
                    JSONObject miniProgramVersion = DCUniMPSDK.getInstance().getAppVersionInfo(appKey);
                    result.success(JSONUtil.unwrap(miniProgramVersion));
                } else if (call.method.equals("sendUniMPEvent")) {
                    String event = call.argument("event");
                    Object data = call.argument("data");
                    try {
                        // When no mini program has been opened, uniMP is null, and the exception
                        // branch answers isSuccess false.
                        result.success(buildResult(this.uniMP.sendUniMPEvent(event, data), ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                        result.success(buildResult(false, e.getMessage()));
                    }
                } else if (call.method.equals("isInitialize")) {
                    // Answers a bare boolean rather than a buildResult map.
                    result.success(DCUniMPSDK.getInstance().isInitialize());
                } else {
                    result.notImplemented();
                }
            }

        }
    }

    /**
     * Reads name and pictureUrl from the "params" object of the launch map and stores them in
     * FileUtil for SplashViewProvider. A missing key makes org.json get throw JSONException, which
     * is only logged, and then nothing is stored. A "params" value that is not an object throws
     * ClassCastException, which reaches startUniApp's catch.
     */
    public final void applySplashInfo(JSONObject jsonMap) {
        try {
            JSONObject params = (JSONObject) jsonMap.get("params");
            Log.d("tag_splash","params = "+params.toString());
            String name= (String) params.get("name");
            String pictureUrl=(String) params.get("pictureUrl");
            Log.d("tag_splash","name = "+name+",pictureUrl =  "+pictureUrl);
            FileUtil.setDeviceInfo(new FileUtil.DeviceInfo(name,pictureUrl));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void hideUniMP(@NonNull Result result) {
        // Short-circuits when no mini program is open, answering false without calling the SDK.
        boolean isSuccess = this.uniMP != null && this.uniMP.hideUniMP();
        result.success(this.buildResult(isSuccess, ""));
    }

    public final void releaseAppResource(@NonNull MethodCall call, @NonNull final Result result) {
        String wgtPath =  call.argument("fileName");
        String appKey =  call.argument("appId");
        // When either argument is missing the error is logged and answered as a failure.
        if (wgtPath == null) {
            Log.e("unimp", "startUniApp---- fileName == null");
            result.success(buildResult(false, "fileName == null"));
        } else {
            if (appKey == null) {
                Log.e("unimp", "startUniApp---- appId == null");
                result.success(buildResult(false, "appId == null"));
            } else {
                Log.i("unimp", "startUniApp---- wgtPath == " + wgtPath);
                // The Flutter result is completed later by ResourceReleaseCallback when the SDK
                // reports the outcome, not in this method.
                DCUniMPSDK.getInstance().releaseWgtToRunPathFromePath(appKey, wgtPath, new ResourceReleaseCallback(this, result));
            }

        }
    }

    /**
     * Builds the SDK configuration with setCapsule(false) and setEnableBackground(true) and starts
     * initialization; the answer to Dart comes from PreInitCallback.onInitFinished.
     */
    public final void initialize(Context context, final Result result) {
        DCSDKInitConfig config = new DCSDKInitConfig.Builder()
                .setCapsule(false)
                .setEnableBackground(true)
                .build();
        DCUniMPSDK.getInstance().initialize(context, config, new PreInitCallback(this, result));
    }

    /**
     * These static pass-throughs let the helper classes reach the plugin's state and instance
     * methods.
     */
    public static void sendInitParams(UniMPPlugin plugin, DCUniMPJSCallback callback, Map map) {
        plugin.callbackInitParams(callback, map);
    }

    public static IUniMP getUniMP(UniMPPlugin plugin) {
        return plugin.uniMP;
    }

    public static MethodChannel getChannel(UniMPPlugin plugin) {
        return plugin.channel;
    }

    public static Object buildResult(UniMPPlugin plugin, boolean isSuccess, String msg) {
        return plugin.buildResult(isSuccess, msg);
    }

    public static void requestPermission(UniMPPlugin plugin, DCUniMPJSCallback callback, Object params, Map map) {
        plugin.requestPermission(callback, params, map);
    }

    public static void sendResult(UniMPPlugin plugin, int result, Object params, String msg, DCUniMPJSCallback callback) {
        plugin.sendResult(result, params, msg, callback);
    }



    // 注册weex自定义组件
    public static void registerComponents() {
        try {
            // Registers the player component with Weex under the name OblatixPlayerComponent; a
            // registration failure is only logged.
            WXSDKEngine.registerComponent("OblatixPlayerComponent", OblatixPlayerComponent.class);
        } catch (WXException e) {
            e.printStackTrace();
        }

    }

    /**
     * Answers getInitParams with code 200, message success and the "params" entry of the
     * startUniApp map. A missing entry is sent as null, and any exception while building or
     * invoking is only logged.
     */
    public final void callbackInitParams(DCUniMPJSCallback callback, Map<?, ?> map) {
        try {
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("result", 200);
            jsonObject.put("message", "success");
            jsonObject.put("params", map.get("params"));
            Log.i("unimp", "callbackInitParams---- jsonObject == " + jsonObject.toString());
            // 回调给uniapp内应用H5
            callback.invoke(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers requestAndroidPermission: 200 with the caller's params if already granted, otherwise
     * shows the system dialog and checks again once the user has answered it.
     */
    public final void requestPermission(DCUniMPJSCallback callback, Object params, Map map) {
        // An attached Activity is needed both for the permission check and for showing the dialog.
        Activity activity = this.activityRef.get();

        try {
            // params must be a fastjson object carrying a permission string; any other type throws
            // ClassCastException, which is answered -1 below.
            String permission = ((com.alibaba.fastjson.JSONObject) params).getString("permission");
            boolean hasPermission = ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;

            // 申请成功回调
            if (hasPermission) {
                this.sendResult(200, map.get("params"), "权限申请成功", callback);
            } else {
                // Rechecked when the answer to request code 1 comes, in onRequestPermissionsResult.
                this.permissionTask = new PermissionRequestTask(this, activity, permission, map, callback);
                // Request code 1 must match the code that onRequestPermissionsResult accepts.
                ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
            }
        } catch (Exception e) {
            // Any failure here, including a null Activity or an unusable permission value, answers
            // -1 with no params.
            this.sendResult(-1, null, "权限申请失败", callback);
            Log.d("unimp", "startUniApp---- jsonMap e ==" + e.toString());
            e.printStackTrace();
        }

    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Returning false leaves other request codes, and answers with no pending task, to the
        // other listeners.
        if (requestCode != 1 || this.permissionTask == null) {
            return false;
        }
        // The task is posted rather than run inline, and the field is cleared so that a later
        // answer with code 1 finds nothing to run.
        this.handler.post(this.permissionTask);
        this.permissionTask = null;
        return true;
    }

    public final void sendResult(int result, Object params, String msg, DCUniMPJSCallback callback) {
        // With no callback the outcome is only logged.
        if (callback == null) {
            Log.d("unimp", "callback is null");
        } else {
            // The reply has the same result, message and params shape as callbackInitParams, so
            // the mini program reads both replies the same way.
            com.alibaba.fastjson.JSONObject jsonMap = new com.alibaba.fastjson.JSONObject();
            jsonMap.put("result", result);
            jsonMap.put("message", msg);
            jsonMap.put("params", params);
            Log.d("unimp", "startUniApp---- message ==" + msg);
            Log.d("unimp", "callback code = " + result + " params = " + params + " message = " + msg);
            // 回调给uniapp内应用H5
            callback.invoke(jsonMap);
        }
    }

    /**
     * Logs the label followed by the current time, formatted by Date's default toString, under the
     * tag uni_time.
     */
    public static void logTime(String pMethodName) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Log.i("uni_time", pMethodName + new Date(System.currentTimeMillis()));
    }

    /**
     * Builds the isSuccess and msg reply as org.json and unwraps it into a Map the Flutter codec
     * can send; for example, buildResult(true, "") gives isSuccess true and an empty msg. A null
     * msg, such as the message of an exception that has none, leaves msg out, because org.json put
     * with a null value removes the key. If a put throws, the result is null.
     */
    public final Object buildResult(boolean isSuccess, String msg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isSuccess", isSuccess);
            jsonObject.put("msg", msg);
            return JSONUtil.unwrap(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Prepares an instance for the Registrar-based embedding, taking the Activity from the
     * registrar once, at registration time.
     */
    public UniMPPlugin initWithRegistrar(MethodChannel channel, Registrar registrar) {
        this.channel = channel;
        this.application = (Application) registrar.context().getApplicationContext();
        this.activityRef = new WeakReference<>(registrar.activity());
        return this;
    }

    /**
     * Entry point for the Registrar-based embedding: creates the "uni" channel and the plugin,
     * registers for permission results, and sets the method handler last.
     */
    public static void registerWith(Registrar registrar) {
        MethodChannel channel = new MethodChannel(registrar.messenger(), "uni");
        UniMPPlugin uni = new UniMPPlugin();
        uni.initWithRegistrar(channel, registrar);
        registrar.addRequestPermissionsResultListener(uni);
        channel.setMethodCallHandler(uni);
    }

}
