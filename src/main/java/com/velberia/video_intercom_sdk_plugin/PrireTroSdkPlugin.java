/*
 * Bridges a Flutter method channel to the native video intercom screens. registerWith creates the
 * channel, hands it to the single static UnlockManager and installs a new plugin instance as its
 * handler. onMethodCall then parses each call's arguments into a VideoArgs and does one of three
 * things: it registers and launches a call screen, forwards a command to VideoActivity, or answers
 * a query. The static onAnswer, onUnlock and onAllActivityFinish hooks let native screens reach
 * that same shared UnlockManager, which holds the channel from the latest registerWith.
 */
package com.velberia.video_intercom_sdk_plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.velberia.video_intercom_sdk_plugin.domain.VideoArgs;
import com.velberia.video_intercom_sdk_plugin.ui.VideoActivity;

import static app.capture.ArgumentUtils.getStringArgument;
import app.capture.LogUtils;
import app.priretro.lock.UnlockManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

@Keep
public class PrireTroSdkPlugin implements MethodChannel.MethodCallHandler {
    public static final String PLUGIN_NAME = "video_intercom_sdk_plugin";
    public static final String TAG = "PrireTroSdkPlugin";
    /**
     * One instance is shared by the static hooks and every plugin instance; registerWith replaces
     * its channel, not the manager itself.
     */
    public static UnlockManager sFlutterCallback = new UnlockManager();
    public final PluginRegistry.Registrar mRegistrar;

    public PrireTroSdkPlugin(PluginRegistry.Registrar registrar) {
        this.mRegistrar = registrar;
    }

    /**
     * 释放所有回调
     */
    public static void onAllActivityFinish() {
        sFlutterCallback.release();
    }

    /**
     * 处理接听消息
     */
    public static void onAnswer(String callId) {
        sFlutterCallback.completeCall(callId);
    }

    public static void onUnlock(String callId, @NonNull UnlockManager.UnlockCallback callback) {
        sFlutterCallback.unlock(callId, callback);
    }

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), PLUGIN_NAME);
        sFlutterCallback.setChannel(channel);
        channel.setMethodCallHandler(new PrireTroSdkPlugin(registrar));
    }

    /**
     * Builds a VideoArgs from the call's string arguments. previewTime and talkTime arrive as
     * strings and fall back to 40 and 120 when they are empty or not integers. For example, "abc"
     * throws NumberFormatException, which is caught and printed, so the default stays.
     */
    private VideoArgs parseVideoArgs(MethodCall call) {
        VideoArgs args = new VideoArgs();
        args.roomNumber = getStringArgument(call, "roomNumber");
        args.realRoomNumber = getStringArgument(call, "realRoomNumber");
        args.buildingNumber = getStringArgument(call, "buildingNumber");
        args.communityName = getStringArgument(call, "communityName");
        args.cmdType = getStringArgument(call, "cmdType");
        args.dateTime = getStringArgument(call, "dateTime");
        args.deviceSerial = getStringArgument(call, "deviceSerial");
        args.floorNumber = getStringArgument(call, "floorNumber");
        args.periodNumber = getStringArgument(call, "periodNumber");
        args.unitNumber = getStringArgument(call, "unitNumber");
        args.unitType = getStringArgument(call, "unitType");
        args.devIndex = getStringArgument(call, "devIndex");
        args.hikAccessToken = getStringArgument(call, "hikAccessToken");
        args.receiveTime = getStringArgument(call, "receiveTime");

        String previewTime = getStringArgument(call, "previewTime");
        int mPreviewTime = 40;
        if (!TextUtils.isEmpty(previewTime)) {
            try {
                mPreviewTime = Integer.parseInt(previewTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        args.previewTime = mPreviewTime;
        String talkTimeS = getStringArgument(call, "talkTime");
        int talkTime = 120;
        if (!TextUtils.isEmpty(talkTimeS)) {
            try {
                talkTime = Integer.parseInt(talkTimeS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        args.talkTime = talkTime;
        args.logArgs();
        return args;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + android.os.Build.VERSION.RELEASE);
        } else if (call.method.equalsIgnoreCase("startRealPlay")) {
            if (mRegistrar == null) {
                return;
            }
            Activity activity = mRegistrar.activity();
            VideoArgs args = parseVideoArgs(call);
            // For a new call ("request"), this branch does not reply itself: the Flutter result
            // and raw arguments go to the shared manager before the screen starts. SINGLE_TOP
            // reuses a VideoActivity already on top of the stack instead of stacking another.
            if ("request".equalsIgnoreCase(args.cmdType)) {
                UnlockManager.CallParams callParams = new UnlockManager.CallParams();
                callParams.result = result;
                callParams.rawParams = call.arguments;
                sFlutterCallback.registerCall(callParams, args);
                Intent intent = VideoActivity.getIntent(activity, args);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            } else if ("answer".equalsIgnoreCase(args.cmdType) ||
                    "cancel".equalsIgnoreCase(args.cmdType) ||
                    "reject".equalsIgnoreCase(args.cmdType) ||
                    "hangUp".equalsIgnoreCase(args.cmdType)) {
                VideoActivity.handleCmd(args);
            } else {
                LogUtils.logVerbose(TAG, "忽略消息");
            }
        } else if (call.method.equalsIgnoreCase("initIntercomSDK")) {
            result.notImplemented();
        } else if (call.method.equalsIgnoreCase("isAnswer")) {
            // With no VideoActivity showing, the call is reported as answered (true); otherwise
            // the reply is whether the shown call matches these arguments.
            if (VideoActivity.current == null) {
                result.success(true);
            } else {
                boolean answered = VideoActivity.current.isSameCall(parseVideoArgs(call));
                result.success(answered);
            }
        } else {
            result.notImplemented();
        }
    }
}
