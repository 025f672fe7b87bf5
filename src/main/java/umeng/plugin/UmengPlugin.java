/*
 * Serves a Flutter method channel that configures the analytics SDK through UMConfigure and
 * MobclickAgent. sdkInit initialises it with the caller's app key against the host activity, and
 * setLogEnabled switches SDK logging. getPlatformVersion returns the Android release, and any
 * other method is reported as not implemented. Both setup methods reply with the Android release
 * string rather than a status value.
 */
package umeng.plugin;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class UmengPlugin implements MethodChannel.MethodCallHandler {
    public static final String TAG = "e.k.a.a.a.a";
    public Activity activity;
    public UmengPlugin(Activity activity){
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter_plugin_umeng");
        final UmengPlugin instance = new UmengPlugin(registrar.activity());
        channel.setMethodCallHandler(instance);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else if(call.method.equals("sdkInit")){
            /// sdk初始化方法
            initSdk(call,result);
        } else if(call.method.equals("setLogEnabled")){
            /// 设置日志调试开启
            Boolean logEnabled = call.argument("logEnabled");
            Log.d(TAG, "logEnabled: "+logEnabled);
            UMConfigure.setLogEnabled(logEnabled);
            result.success(Build.VERSION.RELEASE);
        } else {
            result.notImplemented();
        }
    }

    public final void initSdk(MethodCall call, MethodChannel.Result result){
        String appKey = call.argument("appKey");
        Log.d(TAG, "initSetup: "+appKey);
        // Uses the host activity as the context, the fixed channel string shown, the phone device
        // type, and null as the final argument.
        UMConfigure.init(activity,appKey,"samplecloud", UMConfigure.DEVICE_TYPE_PHONE,null);
        // Page views are collected automatically by the SDK, while its recording of uncaught
        // exceptions is turned off.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        MobclickAgent.setCatchUncaughtExceptions(false);
        result.success(Build.VERSION.RELEASE);
    }
}
