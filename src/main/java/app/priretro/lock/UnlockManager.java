/*
 * Keeps, per call, the raw arguments and the Flutter result handle that arrived with them, keyed
 * by a generated call id that registerCall writes into the VideoArgs. registerCall must run before
 * completeCall or unlock can find that id. completeCall answers the stored result with the stored
 * arguments. unlock sends the same arguments to the Dart side as "unlock_door" and reports the
 * reply through an UnlockCallback. setChannel must be called before unlock, and release empties
 * the map.
 */
package app.priretro.lock;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.capture.LogUtils;

import com.velberia.video_intercom_sdk_plugin.domain.VideoArgs;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UnlockManager {

    public final static String TAG = "b";


    public MethodChannel channel;
    public final String unlockMethod = "unlock_door";
    /**
     * Entries are added by registerCall and removed only by release, which clears them all.
     */
    public Map<String, CallParams> pendingCalls = new HashMap<>();

    /**
     * Pairs the arguments of one incoming call with the result handle that must answer that call.
     */
    public static class CallParams {
        public Object rawParams;
        public MethodChannel.Result result;

        @Override
        public String toString() {
            return "CallParams{" +
                    "rawParams=" + rawParams +
                    ", result=" + result +
                    '}';
        }
    }

    public void setChannel(MethodChannel channel) {
        this.channel = channel;
        LogUtils.logVerbose(TAG,"设置channel:"+channel);
    }

    /**
     * Receives the outcome of unlock; every failure path shown passes onError the same fixed text.
     */
    public interface UnlockCallback {
        void onSuccess();

        void onError(String error);
    }


    /**
     * 生成callId并保存本次参数
     */
    public void registerCall(@NonNull CallParams params, @NonNull VideoArgs args) {
        // Both parts are needed later, since completeCall and unlock both use rawParams. An
        // incomplete pair is logged and not registered, and args.callId is left unchanged.
        if (params.rawParams == null || params.result == null) {
            LogUtils.logWarning(TAG,"参数错误：" + params);
            return;
        }
        // A random UUID with its dashes removed gives a 32-character hex id; for example
        // "123e4567-e89b-12d3-a456-426614174000" becomes "123e4567e89b12d3a456426614174000".
        args.callId = UUID.randomUUID().toString().replace("-", "");
        pendingCalls.put(args.callId, params);
    }

    /**
     * 完成本次通话的回调传递
     */
    public void completeCall(String callId) {
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        // An unknown or already-cleared id is only logged, so no pending Flutter result is
        // answered.
        CallParams params = pendingCalls.get(callId);
        if (params == null) {
            LogUtils.logWarning(TAG, "尝试回调接听，但是获取到null参数，" + "callId：" +callId);
            return;
        }
        // The stored arguments are echoed back as the success value of the original call.
        params.result.success(params.rawParams);
    }

    public void unlock(String callId, @NonNull UnlockCallback callback) {

        // Each early return below reports the same error text, so the caller can tell which check
        // failed only from the log.
        if (channel == null) {
            LogUtils.logError(TAG,"尝试解锁 mChannel 为 null");
            callback.onError("解锁失败");
            return;
        }

        if (TextUtils.isEmpty(callId)) {
            LogUtils.logError(TAG,"解锁传入callId 为空："+callId);
            callback.onError("解锁失败");
            return;
        }

        CallParams params = pendingCalls.get(callId);
        if (params == null) {
            LogUtils.logWarning(TAG,"尝试回调开锁，但是获取到null参数，" + "callId：" +callId);
            callback.onError("解锁失败");
            return;
        }
        // The Dart reply arrives asynchronously through UnlockResultCallback, which maps it onto
        // the callback.
        channel.invokeMethod(unlockMethod, params.rawParams, new UnlockResultCallback(this, callback));
    }



    /**
     * 释放内存
     */
    public void release(){

        pendingCalls.clear();
        LogUtils.logVerbose(TAG,"释放内存");
    }
}
