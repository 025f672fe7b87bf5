package com.velberia.video_intercom_sdk_plugin.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.capture.ScreenshotCallback;
import app.capture.ScreenCapture;
import app.capture.ResultDelivery;
import app.capture.ThreadUtils;

import java.lang.ref.WeakReference;

/**
 * Screen capture through MediaProjection: its headless fragment asks for consent, captures and reports to a
 * ScreenshotCallback.
 */
public class ScreenShotHelper {
    /**
     * Headless fragment that asks for screen-capture consent, mirrors the window into an ImageReader,
     * and hands the resulting bitmap or an error message to the callback.
     */
    @TargetApi(21)
    public static class EmptyFragment extends Fragment {

        public ScreenshotCallback callback;
        /**
         * Only a result carrying this code continues the capture in onActivityResult.
         */
        public final int requestCode = 1;
        public Handler handler;
        /**
         * These exact strings are what callback.onError receives.
         */
        public final String stateErrorMsg = "状态异常";
        public final String versionLowMsg = "系统版本过低";
        public final String cancelledMsg = "已取消";


        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The consent prompt starts as soon as the host activity exists; callback must be set
            // before the fragment is added or it finishes with stateErrorMsg.
            startCapture();
        }

        /**
         * Turns granted consent into a projection, a reader sized to the decor view and a virtual
         * display. Every failure ends in finish with a message.
         */
        @Override
        public void onActivityResult(int reqCode, int resultCode, Intent data) {
            super.onActivityResult(reqCode, resultCode, data);
            if (reqCode != requestCode) {
                return;
            }
            // Any result other than RESULT_OK, including the user backing out, is reported as
            // cancelled.
            if (resultCode != Activity.RESULT_OK) {
                // 请求被拒绝
                finish(cancelledMsg, null);
                return;
            }
            // The host activity may already be gone by the time the result arrives.
            Activity activity = getActivity();
            if (activity == null) {
                finish(stateErrorMsg, null);
                return;
            }

            if (Build.VERSION.SDK_INT < 21) {
                // 5.0以下，不支持
                finish(versionLowMsg, null);
                return;
            }

            MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (manager == null) {
                finish(stateErrorMsg, null);
                return;
            }

            // data must be the intent returned with RESULT_OK, since the projection is built from
            // this consent result.
            final MediaProjection mediaProjection = manager.getMediaProjection(resultCode, data);
            View decorView = activity.getWindow().getDecorView();
            // Capture size follows the decor view, not the physical display, so the view must already
            // be laid out; a zero size here would make ImageReader.newInstance throw.
            final int width = decorView.getWidth();
            final int height = decorView.getHeight();

            WindowManager windowManager = activity.getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            // Only densityDpi is taken from the real metrics; the size comes from the decor view.
            windowManager.getDefaultDisplay().getRealMetrics(metrics);

            // Android 14 and later refuse a virtual display from a projection without a registered callback;
            // the capture releases its resources itself, so the callback has nothing to do.
            mediaProjection.registerCallback(new MediaProjection.Callback() {
            }, null);
            // maxImages is 1, so each image has to be closed before the next frame can be acquired.
            @SuppressLint("WrongConstant") final ImageReader imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
            @SuppressLint("WrongConstant") final VirtualDisplay virtualDisplay
                    = mediaProjection.createVirtualDisplay("screenshot", width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
                    imageReader.getSurface(), null, null);

            // Images arrive on a dedicated background thread; finish quits its looper, so the handler
            // is not reused after that.
            if (handler == null) {
                HandlerThread thread = new HandlerThread("screenshot");
                thread.start();
                handler = new Handler(thread.getLooper());
            }
            // The listener holds the activity weakly so a pending frame does not keep a destroyed
            // activity alive.
            WeakReference<Activity> activityRef = new WeakReference<>(activity);
            // The reader, the virtual display and the projection are handed to ScreenCapture and
            // are not released here.
            imageReader.setOnImageAvailableListener(
                    new ScreenCapture(this,activityRef, width, height,imageReader,virtualDisplay,mediaProjection)
                    , handler);
        }

        /**
         * Shows the system consent prompt, whose result comes back to onActivityResult under
         * requestCode. A missing activity or callback ends with stateErrorMsg, and an API level
         * below 21 ends with versionLowMsg.
         */
        public void startCapture() {
            Activity activity = getActivity();
            if (activity == null || callback == null) {
                finish(stateErrorMsg, null);
                return;
            }
            if (Build.VERSION.SDK_INT >= 21) {
                MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                if (Build.VERSION.SDK_INT >= 21) {
                    if (manager == null) {
                        finish(stateErrorMsg, null);
                        return;
                    }
                    startActivityForResult(manager.createScreenCaptureIntent(), requestCode);
                }
            } else {
                finish(versionLowMsg, null);
            }
        }


        /**
         * Removes this fragment and reports at most once per call. A null error with a null bitmap
         * reports nothing, and nothing is reported if the activity is gone or finishing.
         */
        public final void finish(String errorMsg, Bitmap bitmap) {
            // The capture looper is quit first, so pending frame messages are dropped even when
            // the activity is gone and nothing is reported.
            if (handler != null) {
                handler.getLooper().quit();
            }
            FragmentActivity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Plain commit: the removal runs later on the main thread, and commit throws if the
            // activity has already saved its state.
            activity.getSupportFragmentManager().beginTransaction().remove(this).commit();

            if (callback == null) {
                return;
            }
            // When both are given, the error is reported and the bitmap is dropped.
            if (errorMsg != null) {
                callback.onError(errorMsg);
            } else {
                if (bitmap == null) {
                    return;
                }
                // Callers may reach here from the capture thread, so the bitmap is delivered on the UI
                // thread.
                if (ThreadUtils.isMainThread()) {
                    callback.onBitmap(bitmap);
                } else {
                    // 在子线程中
                    activity.runOnUiThread(new ResultDelivery(this, bitmap));
                }
            }
        }

        public static Handler getHandler(EmptyFragment fragment) {
            return fragment.handler;
        }

        public static ScreenshotCallback getCallback(EmptyFragment fragment) {
            return fragment.callback;
        }

        /**
         * Goes through finish, so every result also quits the looper and removes the fragment.
         */
        public static void deliverResult(EmptyFragment fragment, String errorMsg, Bitmap bitmap) {
            fragment.finish(errorMsg, bitmap);
        }
    }
}
