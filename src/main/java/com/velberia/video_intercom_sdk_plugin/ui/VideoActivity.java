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
import app.priretro.core.callback.UnlockCallback;
import app.capture.CallTimer;
import app.capture.DrawableUtils;
import app.capture.LogUtils;
import app.capture.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements View.OnClickListener, so views can register this activity itself as their click
 * listener.
 */
public class VideoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Log tag for this class; public, so other classes can log under the same tag.
     */
    public final static String TAG = "VideoActivity";

    /**
     * 当前显示的视频界面
     */
    public static VideoActivity current;

    /**
     * Public, so code outside this class can read or replace it directly.
     */
    public SurfaceView surfaceView;
    public TextView firstButton;
    public TextView secondButton;
    public TextView thirdButton;
    public TextView fourthButton;

    public TextView timeView;
    public ProgressBar progressBar;

    /**
     * Static, so a single handler is shared by every instance of this activity and stays reachable
     * after an instance is destroyed; whatever it still holds must be cleared when the activity
     * closes.
     */
    public static CountdownHandler handler;

    /**
     * Two separate CloudVideoPlayer instances are held. Each is its own reference, so one can be
     * null while the other is set.
     */
    public CloudVideoPlayer player;
    public CloudVideoPlayer talkPlayer;

    public q_placeholder_unused_guard_removed_never timerGuardNever;
}
