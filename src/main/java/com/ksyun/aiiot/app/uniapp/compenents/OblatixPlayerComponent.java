/*
 * A Weex component for uni-app pages that embeds an EZOpenSDK video player in a SurfaceView and
 * exposes it to page script. Script calls callOblatixPlayerNative with a JSON object whose "type"
 * picks a command and whose "params" carry its arguments; handleType dispatches to one private
 * method per command. Commands that touch the player check the player field first, and slow work
 * (player setup, capture, level change) is posted to a per-instance background thread. Results
 * reach script through doCallback, and player messages passed to handleEzMessage become page
 * events through fireEventWithDetail. Both of these post to the main thread.
 */
package com.ksyun.aiiot.app.uniapp.compenents;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import app.oblatix.player.OblatixMessageHandler;
import app.oblatix.player.FireEventTask;
import app.oblatix.player.CapturePictureTask;
import app.oblatix.player.InitPlayerTask;
import app.oblatix.player.StartVoiceTalkTask;
import app.oblatix.player.SetVideoLevelTask;
import app.oblatix.player.InvokeCallbackTask;
import app.oblatix.player.MediaScanListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

@Keep
public class OblatixPlayerComponent extends WXComponent<SurfaceView> {
    public static final String TAG = "OblatixPlayerComponent";
    /**
     * Static, so it is shared by every instance. initSDK uses it to shut the SDK down before
     * starting it again when a previous init already ran.
     */
    public static volatile boolean inited = false;
    public String mDeviceSerial;
    public String mVerifyCode;
    public int mCameraNo;
    /**
     * Stays null until a player has been set up, and releasePlayer sets it back to null; the
     * commands that use it check for null first and answer with a failure instead.
     */
    public EZPlayer player;
    public Handler mWorkThreadHandler;
    public volatile boolean showLog = false;
    public final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Set on the first talk start after each initSDK, which resets it. Only that first start is
     * delayed, and later starts open talk at once.
     */
    public boolean mFirstTimeRealTalkDelayed = false;
    /**
     * The delayed first talk start, taken back when talk is stopped before it runs.
     */
    public Runnable mDelayedTalkStart;
    /**
     * Built when the component is constructed. handleEzMessage is public so that message handling
     * outside this class can hand player messages to it.
     */
    public final Handler mHandler = new OblatixMessageHandler(this);

    public OblatixPlayerComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        initWorkThread();
    }

    public OblatixPlayerComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
        initWorkThread();
    }

    /**
     * Each component instance starts its own HandlerThread named "uni_oblatix_player". Player setup,
     * capture and level changes run there instead of on the UI thread.
     */
    private void initWorkThread() {
        // One thread per component, so several players on a page do not queue behind each other;
        // destroy quits its looper.
        HandlerThread backgroundThread = new HandlerThread("uni_oblatix_player");
        backgroundThread.start();
        mWorkThreadHandler = new Handler(backgroundThread.getLooper());
    }

    @Override
    public void destroy() {
        // The page is gone: its work thread ends with it.
        mWorkThreadHandler.getLooper().quitSafely();
        super.destroy();
    }

    @Override
    public SurfaceView initComponentHostView(@NonNull Context context) {
        // The host view given to Weex; it starts white until video is drawn.
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.setBackgroundColor(Color.WHITE);
        return surfaceView;
    }

    /**
     * Without a callback, doCallback returns at once, so script gets no result from this form.
     */
    @JSMethod(uiThread = true)
    public void callOblatixPlayerNative(JSONObject data) {
        if (showLog)
            Log.v(TAG, "call native:" + (data == null ? null : data.getString("type")));
        callOblatixPlayerNative(data, null);
    }

    @JSMethod(uiThread = true)
    public void callOblatixPlayerNative(JSONObject data, @Nullable JSCallback callback) {
        if (showLog)
            Log.v(TAG, "call native:" + (data == null ? null : data.getString("type")) + " callback:" + callback);
        // A null payload can only be reported when a callback exists; otherwise the call is
        // silently ignored.
        if (data == null) {
            if (callback != null) {
                doCallback(callback, 1, "参数为空", null);
            }
            return;
        }
        // Any exception in a command, including a null "type" in the switch or a null "params"
        // read by a command that does not check it, ends here as a generic failure callback.
        try {
            String type = data.getString("type");
            handleType(type, data.getJSONObject("params"), callback);
        } catch (Exception e) {
            e.printStackTrace();
            doCallback(callback, 1, "处理失败", null);
        }
    }

    /**
     * A type that matches no case does nothing and sends no callback, so the script call never
     * gets an answer.
     */
    private void handleType(String type, JSONObject params, JSCallback callback) {
        switch (type) {
            case "initOblatixPlayer":
                initSDK(params, callback);
                break;
            case "setOblatixPlayerState":
                playOrPause(params, callback);
                break;
            case "releaseOblatixPlayer":
                releasePlayer(params, callback);
                break;
            case "setOblatixPlayerMute":
                setMute(params, callback);
                break;
            case "setScreenOrientation":
                setScreenOrientation(params, callback);
                break;
            case "capturePicture":
                capturePicture(params, callback);
                break;
            case "startOrStopTalk":
                startOrStopTalk(params, callback);
                break;
            case "setVoiceTalkStatus":
                setVoiceTalkStatus(params, callback);
                break;
            case "setOblatixPlayerLevel":
                changeVideoLevel(params, callback);
                break;
            case "setPlayVerifyCode":
                setVerifyCode(params, callback);
                break;
        }
    }

    /**
     * Order matters: the SDK log flag, initLib and P2P are set before the player task is queued,
     * so the player is built on the work thread against a ready SDK.
     */
    private void initSDK(JSONObject params, JSCallback callback) {
        if (inited) EZOpenSDK.finiLib();
        inited = true;
        // Resetting here makes the first talk start after every init wait again.
        mFirstTimeRealTalkDelayed = false;
        String token;
        showLog = params.getBoolean("showLog");
        boolean enableP2P = params.getBoolean("enableP2P");
        token = params.getString("accessToken");
        String appKey = params.getString("appKey");
        String deviceSerial = params.getString("serial");
        String verifyCode = params.getString("verifyCode");
        // getInteger returns an Integer. If cameraNo is absent, unboxing it into an int throws.
        // The exception reaches callOblatixPlayerNative, which reports a failure.
        int cameraNo = params.getInteger("cameraNo");
        EZOpenSDK.showSDKLog(showLog);
        // initLib needs the Application; the application context is cast to it.
        EZOpenSDK.initLib((Application) getContext().getApplicationContext(), appKey);
        EZOpenSDK.enableP2P(enableP2P);
        // The verify code and camera number go to the player task rather than the fields
        // mDeviceSerial and friends.
        mWorkThreadHandler.post(new InitPlayerTask(this, token, deviceSerial, cameraNo, verifyCode, callback));
    }

    private void startOrStopTalk(JSONObject params, JSCallback callback) {
        if (params == null) {
            doCallback(callback, 1, "参数错误", null);
            return;
        }
        if (player == null) {
            doCallback(callback, 1, "请先初始化播放器", null);
            return;
        }
        // Success is reported right away in both branches, even when the actual start is still 5
        // seconds off.
        boolean start = params.getBoolean("start");
        if (start) {
            // 首次开始对讲时延迟 5 秒再打开
            if (!mFirstTimeRealTalkDelayed) {
                mFirstTimeRealTalkDelayed = true;
                // The runnable is kept so that a stop within the 5 seconds can remove it before it
                // opens talk.
                mMainThreadHandler.postDelayed(mDelayedTalkStart = new StartVoiceTalkTask(this), 5000);
            } else player.startVoiceTalk();
        } else {
            // Removes the pending delayed start, if any, so a quick start then stop never opens
            // talk late.
            mMainThreadHandler.removeCallbacks(mDelayedTalkStart);
            player.stopVoiceTalk();
        }
        callbackSucceed(callback);
    }

    private void changeVideoLevel(JSONObject params, JSCallback callback) {
        if (params == null) {
            doCallback(callback, 1, "参数为空", null);
            return;
        }
        // All three values must be present, for example
        // {"videoLevel":2,"serial":"X","cameraNo":1}; missing any one gives the parameter error
        // and posts nothing.
        Integer level = params.getInteger("videoLevel");
        String serial = params.getString("serial");
        Integer cameraNo = params.getInteger("cameraNo");
        if (level == null || serial == null || cameraNo == null) {
            doCallback(callback, 1, "参数错误", null);
            return;
        }
        mWorkThreadHandler.post(new SetVideoLevelTask(this, serial, cameraNo, level, callback));
    }

    /**
     * Code 200 marks success, while every failure path in this class uses code 1.
     */
    public final void callbackSucceed(JSCallback callback, JSONObject resp) {
        doCallback(callback, 200, null, resp);
    }

    public final void callbackSucceed(JSCallback callback) {
        callbackSucceed(callback, null);
    }

    private void playOrPause(JSONObject params, JSCallback callback) {
        if (params == null) {
            doCallback(callback, 1, "参数为空", null);
            return;
        }
        Integer state = params.getInteger("state");
        if (state == null) {
            doCallback(callback, 1, "参数错误", null);
            return;
        }
        // Only 1 and 0 are supported: {"state":1} starts real play, {"state":0} stops it, and
        // {"state":2} gets the unsupported-operation message.
        if (state == 1) {
            startRealPlay(callback);
        } else if (state == 0) {
            stopRealPlay(callback);
        } else doCallback(callback, 1, "暂不支持此操作", null);
    }

    private void releasePlayer(JSONObject params, JSCallback callback) {
        // The field is cleared, so later commands answer that the player must be initialized first.
        if (player != null) {
            EZOpenSDK.getInstance().releasePlayer(player);
            player = null;
            callbackSucceed(callback);
        } else doCallback(callback, 1, "请先初始化播放器", null);
    }

    private void setMute(JSONObject params, JSCallback callback) {
        // Read before the player check, so a null params throws here and the caller's catch
        // reports failure. A missing "mute" value makes the comparison below unbox null and throw
        // the same way.
        Integer state = params.getInteger("mute");
        if (player != null) {
            // Value 0 closes the sound and value 1 opens it; any other number is rejected as
            // unsupported.
            if (state == 0) {
                player.closeSound();
                callbackSucceed(callback);
            } else if (1 == state) {
                player.openSound();
                callbackSucceed(callback);
            } else doCallback(callback, 1, "暂不支持此操作", null);
        } else doCallback(callback, 1, "请先初始化播放器", null);
    }

    private void setScreenOrientation(JSONObject params, JSCallback callback) {
        if (params == null) {
            doCallback(callback, 1, "参数错误", null);
            return;
        }
        Context context = getContext();
        // Orientation can only be requested through an Activity; any other context gets a failure.
        if (context instanceof Activity) {
            String orientation = params.getString("orientation");
            // Only the exact strings "landscape" and "portrait" are accepted; anything else, null
            // included, is echoed back in the error message.
            if ("landscape".equals(orientation)) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                callbackSucceed(callback);
            } else if ("portrait".equals(orientation)) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                callbackSucceed(callback);
            } else
                doCallback(callback, 1, "暂不支持此旋转参数：" + orientation, null);
        } else doCallback(callback, 1, "当前上下文不支持该操作", null);
    }

    private void setVerifyCode(JSONObject params, JSCallback callback) {
        if (params == null) {
            doCallback(callback, 1, "参数错误", null);
            return;
        }
        if (player == null) {
            doCallback(callback, 1, "请先初始化播放器", null);
            return;
        }
        String code = params.getString("verifyCode");
        player.setPlayVerifyCode(code);
        callbackSucceed(callback);
    }

    private void setVoiceTalkStatus(JSONObject params, JSCallback callback) {
        if (params == null) {
            doCallback(callback, 1, "参数错误", null);
            return;
        }
        if (player == null) {
            // Same check as the other commands, but with a message about initializing talk.
            doCallback(callback, 1, "请先初始化对讲", null);
            return;
        }
        boolean status = params.getBoolean("status");
        player.setVoiceTalkStatus(status);
        callbackSucceed(callback);
    }

    /**
     * Builds {"code":c} plus "params" and "message" only when given; for example (cb, 1, msg,
     * null) yields {"code":1,"message":msg}. Invocation is posted to the main thread so
     * work-thread tasks can call this directly.
     */
    public final void doCallback(JSCallback cb, int code, String errorMsg, JSONObject resp) {
        if (cb == null) return;
        JSONObject res = new JSONObject();
        res.put("code", code);
        if (resp != null) res.put("params", resp);
        if (errorMsg != null) res.put("message", errorMsg);
        Log.v("ez_component", "callback:" + resp + " " + cb);
        Log.v("ez_component", "result:" + res.toString() + " " + cb);
        mMainThreadHandler.post(new InvokeCallbackTask(this, cb, res));
    }

    /**
     * The JSON argument is not read; only the player check gates the capture.
     */
    private void capturePicture(JSONObject jsonObject, JSCallback callback) {
        if (player == null) {
            doCallback(callback, 1, "请先初始化播放器", null);
            return;
        }
        // Capture runs on the work thread; the task reports back through doCallback.
        mWorkThreadHandler.post(new CapturePictureTask(this, callback));
    }

    private void startRealPlay(JSCallback callback) {
        if (player != null) {
            player.startRealPlay();
            callbackSucceed(callback);
        } else doCallback(callback, 1, "SDK未初始化", null);
    }

    private void stopRealPlay(JSCallback callback) {
        if (player != null) {
            player.stopRealPlay();
            callbackSucceed(callback);
        } else doCallback(callback, 1, "SDK未初始化", null);
    }

    public final void handleEzMessage(@NonNull Message msg) {
        if (showLog)
            Log.v(TAG, "new ez event:" + msg);
        try {
        // Each handled message becomes a page event; other values of msg.what are ignored.
        switch (msg.what) {
            case 102: {
                Map<String, Object> event = new HashMap<>(1);
                event.put("event", "onRealPlaySucceed");
                fireEventWithDetail("onRealPlayEvent", event);
                // Sound is opened automatically once this event is sent.
                if (player != null) player.openSound();
                break;
            }
            case 113: {
                Map<String, Object> event = new HashMap<>(1);
                event.put("event", "onVoiceTalkSucceed");
                fireEventWithDetail("onRealPlayEvent", event);
                break;
            }
            case 134: {
                // The payload is a "width:height" string; "1920:1080" gives videoWidth 1920 and
                // videoHeight 1080. A non-string or badly formed value throws and is swallowed by
                // the catch below.
                String size = (String) msg.obj;
                String[] arr = size.split(":");
                int videoWidth = Integer.parseInt(arr[0]);
                int videoHeight = Integer.parseInt(arr[1]);
                Map<String, Object> event = new HashMap<>(2);
                event.put("videoWidth", videoWidth);
                event.put("videoHeight", videoHeight);
                fireEventWithDetail("onVideoSizeChanged", event);
                break;
            }
            case 103:
                handleError(msg.obj, "onRealPlayEvent", "onRealPlayFailed");
                break;
            case 115:
                // Both of these reopen the sound, and 114 also reports a voice-talk failure first.
                if (player != null) player.openSound();
                break;
            case 114:
                handleError(msg.obj, "onRealPlayEvent", "onVoiceTalkFailed");
                if (player != null) player.openSound();
                break;
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Script receives the map under "detail", e.g. {"detail":{"event":"onRealPlaySucceed"}}; a
     * null name or detail sends nothing.
     */
    private void fireEventWithDetail(String eventName, Map<String, Object> detail) {
        if (eventName == null || detail == null) {
            return;
        }
        Map<String, Object> event = new HashMap<>();
        event.put("detail", detail);
        mMainThreadHandler.post(new FireEventTask(this, eventName, event));
    }


    /**
     * When obj is not an ErrorInfo, the event still fires with code 1 and the default description
     * and solution texts.
     */
    private void handleError(Object obj, String errEvent, String type) {
        int code = 1;
        String des = "未知错误";
        String solution = "暂无方案";
        if (obj instanceof ErrorInfo) {
            ErrorInfo error = (ErrorInfo) obj;
            code = error.errorCode;
            des = error.description;
            solution = error.sulution;
        }
        Map<String, Object> detail = new HashMap<>();
        detail.put("code", code);
        detail.put("description", des);
        detail.put("event", type);
        detail.put("solution", solution);
        fireEventWithDetail(errEvent, detail);
    }

    /**
     * Static, so capture code can call it with any context; it needs no component state.
     */
    public static void insertImage(Context context, File imageFile) {
        // 保存图片
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), imageFile.getAbsolutePath(), imageFile.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // 通知图库更新
        MediaScannerConnection.scanFile(context, new String[]{imageFile.getAbsolutePath()}, new String[]{"image/jpg"}, new MediaScanListener(context));
    }

}
