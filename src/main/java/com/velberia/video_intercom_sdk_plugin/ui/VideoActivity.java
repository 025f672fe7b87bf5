/*
 * Runs the full-screen video view for an incoming door-station call, reading its VideoArgs from
 * the launching intent and keeping the newest instance in the static current field and its
 * CountdownHandler in a static field. initSurface, documented as running after SDK registration
 * succeeds, builds the preview player and leaves starting the preview to SurfaceReadyCallback.
 * Button clicks and SDK results go through separate callback objects, which reach back into the
 * activity through the static accessors. handleCmd closes the view when a later command for the
 * same call arrives. onDestroy stops the timer, both players and this instance's pending handler
 * work.
 */
package com.velberia.video_intercom_sdk_plugin.ui;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.hikvision.cloud.sdk.CloudOpenSDK;
import com.hikvision.cloud.sdk.core.CloudVideoPlayer;
import com.velberia.video_intercom_sdk_plugin.R;
import com.velberia.video_intercom_sdk_plugin.PrireTroSdkPlugin;
import com.velberia.video_intercom_sdk_plugin.domain.VideoArgs;
import com.velberia.video_intercom_sdk_plugin.utils.RequestPermissionHelper;

import intercom.DebugFlags;
import app.priretro.callback.CallAnswerHelper;
import app.priretro.callback.CaptureTask;
import app.priretro.callback.HangupCallback;
import app.priretro.callback.PermissionDeniedCallback;
import app.priretro.callback.PreviewStartTask;
import app.priretro.callback.RealPlayListener;
import app.priretro.callback.RegisterCallback;
import app.priretro.core.callback.SurfaceReadyCallback;
import app.priretro.callback.UnansweredTimeoutTask;
import app.priretro.callback.UnlockCallback;
import app.capture.CallTimer;
import app.capture.DrawableUtils;
import app.capture.LogUtils;
import app.capture.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoActivity extends AppCompatActivity implements View.OnClickListener {
    public final static String TAG = "VideoActivity";

    /**
     * 当前显示的视频界面
     */
    public static VideoActivity current;

    public SurfaceView surfaceView;
    public TextView answerButton;
    public TextView unlockButton;
    public TextView captureButton;
    public TextView hangUpButton;

    public TextView timeView;
    public ProgressBar progressBar;

    /**
     * Shared by all instances and replaced on each onCreate, so delayed work posted by an older
     * screen stays on that screen's own handler.
     */
    public static CountdownHandler handler;

    public CloudVideoPlayer player;
    public CloudVideoPlayer talkPlayer;

    public VideoArgs args;
    /**
     * Read by handleCmd to ignore this device's own answer echo, and by refreshButtonsFor to hide
     * the answer button.
     */
    public boolean answered;
    public boolean streaming;
    public final CallTimer callTimer = new CallTimer();

    public static final String EXTRA_ARGS = "args";

    /**
     * The VideoArgs travels as a Parcelable extra under EXTRA_ARGS and is read back in onCreate.
     */
    public static Intent getIntent(Context context, VideoArgs args) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(EXTRA_ARGS, args);
        return intent;
    }

    /**
     * 处理同一通话的后续指令（其他设备接听、取消、拒接、挂断），关闭当前视频界面
     */
    public static void handleCmd(VideoArgs args) {
        LogUtils.logVerbose(TAG, "收到指令：" + args.cmdType);
        VideoActivity activity = current;
        // Commands are dropped when no screen is open, it is already closing, or they come from
        // another device or room; for example, a cancel from a different door station leaves this
        // call open.
        if (activity == null || activity.isFinishing() || !activity.isSameCall(args)) {
            return;
        }
        // The match ignores case; every other cmdType closes the screen with the generic ended
        // message.
        if ("answer".equalsIgnoreCase(args.cmdType)) {
            // 本机已接听时是自己的接听消息，否则为其他设备已接听
            if (activity.answered) {
                return;
            }
            ToastUtils.showToast(activity, "已在其他设备接听");
        } else {
            ToastUtils.showToast(activity, "通话已结束");
        }
        activity.finish();
    }

    /**
     * The same call comes from the same door station for the same room.
     */
    public boolean isSameCall(VideoArgs other) {
        // Returns false while args is null, so a screen without arguments matches no call.
        return args != null && args.isSameDevice(other) && args.isSameRoom(other);
    }

    /**
     * These static accessors let the callback classes read and update the activity's views,
     * players and flags.
     */
    public static VideoArgs getArgs(VideoActivity va) {
        return va.args;
    }

    public static CloudVideoPlayer getPlayer(VideoActivity va) {
        return va.player;
    }

    public static CloudVideoPlayer getTalkPlayer(VideoActivity va) {
        return va.talkPlayer;
    }

    public static void setAnswered(VideoActivity va, boolean answered) {
        va.answered = answered;
    }

    public static boolean isAnswered(VideoActivity va) {
        return va.answered;
    }

    public static void setStreaming(VideoActivity va, boolean streaming) {
        va.streaming = streaming;
    }

    public static CountdownHandler getHandler() {
        return handler;
    }

    public static TextView getAnswerButton(VideoActivity va) {
        return va.answerButton;
    }

    public static TextView getUnlockButton(VideoActivity va) {
        return va.unlockButton;
    }

    public static TextView getCaptureButton(VideoActivity va) {
        return va.captureButton;
    }

    public static TextView getHangUpButton(VideoActivity va) {
        return va.hangUpButton;
    }

    public static TextView getTimeView(VideoActivity va) {
        return va.timeView;
    }

    public static ProgressBar getProgressBar(VideoActivity va) {
        return va.progressBar;
    }

    /**
     * 接听后隐藏接听按钮，只能接听一次
     */
    public static void refreshButtonsFor(VideoActivity va) {
        va.answerButton.setVisibility(va.answered ? View.GONE : View.VISIBLE);
    }

    public static void startTimer(VideoActivity va) {
        va.timeView.setText("00:00");
        va.callTimer.start(va.timeView);
    }

    public static void initSdkFor(VideoActivity va) {
        // Registers with the call's access token; RegisterCallback receives the result.
        CloudOpenSDK.getInstance().register(va.args.hikAccessToken, new RegisterCallback(va));
    }

    public static void sendHangUpFor(VideoActivity va, boolean finishOnFail) {
        // Sends the hangUp signal to the door station identified by its serial; finishOnFail tells
        // HangupCallback whether to close the screen when sending fails.
        CloudOpenSDK.getInstance().sendPrireTroCallSignal(va.args.deviceSerial, "hangUp",
                new HangupCallback(va, finishOnFail));
    }

    /**
     * SDK 注册成功后创建预览播放器，视频区域显示后由 SurfaceReadyCallback 开启预览
     */
    public void initSurface() {
        // Registration can finish after the screen has started closing, and then no player is
        // created.
        if (isFinishing()) {
            return;
        }
        player = new CloudVideoPlayer(args.toTalkCallInfo());
        player.setOnRealPlayListener(new RealPlayListener(this));
        SurfaceHolder holder = surfaceView.getHolder();
        player.setSurfaceHolder(holder);
        // The callback is added before the view is made visible, so the surface-created event that
        // starts the preview is not missed.
        holder.addCallback(new SurfaceReadyCallback(this));
        surfaceView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Returning before current is assigned means handleCmd never sees a screen without
        // arguments.
        args = getIntent().getParcelableExtra(EXTRA_ARGS);
        if (args == null) {
            ToastUtils.showToast(this, "缺少参数");
            finish();
            return;
        }
        // The newest screen takes over current; an older screen's onDestroy then leaves current
        // and the plugin notification alone.
        current = this;
        handler = new CountdownHandler(this);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, android.R.color.black)));

        surfaceView = findViewById(R.id.surface_view);
        answerButton = findViewById(R.id.btn_answer);
        unlockButton = findViewById(R.id.btn_unlock);
        captureButton = findViewById(R.id.btn_capture);
        hangUpButton = findViewById(R.id.btn_hang_up);
        timeView = findViewById(R.id.tv_time);
        progressBar = findViewById(R.id.progress_bar);
        // Uses the same scaled lock icon that handleMessage restores when the unlock countdown
        // ends.
        unlockButton.setCompoundDrawables(null, DrawableUtils.getScaledDrawable(this, 55, R.drawable.open_lock), null, null);
        // 预览成功之前按钮不可用
        List<TextView> buttons = new ArrayList<>();
        buttons.add(answerButton);
        buttons.add(unlockButton);
        buttons.add(captureButton);
        buttons.add(hangUpButton);
        Iterator<TextView> iterator = buttons.iterator();
        while (iterator.hasNext()) {
            TextView button = iterator.next();
            button.setOnClickListener(this);
            button.setEnabled(false);
        }

        // 超过预览时间未接听则关闭界面
        handler.postDelayed(new UnansweredTimeoutTask(handler), args.getRemainingPreviewMillis());
        // Audio and storage permissions are requested up front, and a denial is handled by
        // PermissionDeniedCallback.
        new RequestPermissionHelper().requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionDeniedCallback(this));
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by identity against the four stored button views.
        if (v == answerButton) {
            // 接听：对讲播放器在接听时创建
            if (talkPlayer == null) {
                talkPlayer = new CloudVideoPlayer(args.toTalkCallInfo());
            }
            new RequestPermissionHelper().requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                    new CallAnswerHelper(this, v));
        } else if (v == unlockButton) {
            // The button is disabled and the spinner shown before the asynchronous unlock request,
            // which blocks repeat requests; UnlockCallback receives the button to restore it.
            unlockButton.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            PrireTroSdkPlugin.onUnlock(args.callId, new UnlockCallback(this, unlockButton));
        } else if (v == captureButton) {
            new RequestPermissionHelper().requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new CaptureTask(this));
        } else if (v == hangUpButton) {
            // Passing false keeps the screen open if the hang-up signal cannot be sent.
            sendHangUpFor(this, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        callTimer.stop();
        // Pending work is cleared only when the static handler belongs to this instance, so
        // closing an older screen does not cancel the newer screen's timeout or countdown.
        if (handler != null && CountdownHandler.getActivityRef(handler).get() == this) {
            handler.removeCallbacksAndMessages(null);
        }
        if (player != null) {
            player.stopRealPlay();
        }
        if (talkPlayer != null) {
            talkPlayer.stopVoiceTalk();
        }
        // Only the current screen notifies the plugin, so closing a replaced screen does not
        // signal that all screens are gone.
        if (current == this) {
            current = null;
            PrireTroSdkPlugin.onAllActivityFinish();
        }
    }

    /**
     * Runs the unanswered-call timeout and the unlock button's reset countdown on the main thread.
     */
    public static class CountdownHandler extends Handler {
        public static final int MSG_COUNTDOWN = 1;
        /**
         * Held weakly so delayed messages do not keep a destroyed activity in memory.
         */
        public final WeakReference<VideoActivity> activityRef;
        /**
         * Seconds left in the unlock countdown, decremented once per message.
         */
        public int seconds;

        public CountdownHandler(VideoActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        public static WeakReference<VideoActivity> getActivityRef(CountdownHandler handler) {
            return handler.activityRef;
        }

        public static boolean isActivityGone(CountdownHandler handler, VideoActivity activity) {
            // True when the activity has been collected, is finishing or is destroyed; the handler
            // argument is not read.
            return activity == null || activity.isFinishing() || activity.isDestroyed();
        }

        /**
         * 开锁成功后倒计时，结束后还原开锁按钮
         */
        public void showCountdown(int seconds) {
            this.seconds = seconds;
            // Dropping the pending tick first keeps a second call from running two countdowns at
            // once.
            removeMessages(MSG_COUNTDOWN);
            sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            VideoActivity activity = activityRef.get();
            if (msg.what != MSG_COUNTDOWN || isActivityGone(this, activity)) {
                return;
            }
            // For example, showCountdown(3) shows "2s重置" after one second and "1s重置" after two,
            // then restores the button after three when seconds reaches zero.
            seconds--;
            if (seconds > 0) {
                activity.unlockButton.setText(seconds + "s重置");
                sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                return;
            }
            // When the countdown ends, the button gets back its lock icon and its label and is
            // enabled again.
            activity.unlockButton.setCompoundDrawables(null,
                    DrawableUtils.getScaledDrawable(activity, 55, R.drawable.open_lock), null, null);
            activity.unlockButton.setText("开锁");
            activity.unlockButton.setEnabled(true);
        }
    }
}
