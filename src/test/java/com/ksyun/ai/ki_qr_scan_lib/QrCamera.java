package com.ksyun.ai.ki_qr_scan_lib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.camera.CameraInstance;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/**
 * The phone's back camera as the scan screen meets it, for the start script (run) and the tests. Robolectric's camera
 * opens, takes parameters and hands a frame to the one-shot preview callback; this class plays the rest of the device:
 * the permission dialog's answer, the preview surface that the display gives a drawn TextureView, and the picture the
 * lens sees (a QR code that zxing core encodes, as an NV21 frame of the preview size).
 */
public final class QrCamera {
    /**
     * The last QrScanActivity created since install. answer, camera and show dereference it
     * without a check, so a scan screen must have opened first.
     */
    private static Activity screen;

    private QrCamera() {
    }

    /** The phone has a back camera (portrait sensor at 90 degrees), with a flash or not. */
    public static void install(boolean flash) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A sensor mounted at 90 degrees, as in a portrait phone.
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        screen = null;
        // Each install adds another callback to the application. They all write the same field, so
        // the newest scan screen wins.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                if (activity instanceof QrScanActivity) {
                    screen = activity;
                }
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** The user answers the scan screen's camera permission request: allow or deny (none is asked once granted). */
    public static void answer(boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // No request means there is nothing to answer, for example because the permission was
        // already granted.
        if (request == null) {
            return;
        }
        if (allow) {
            // Granted before the result is delivered, so that checks made inside
            // onRequestPermissionsResult already see it.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Runs the work the answer posted, such as opening the camera or showing the dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The open camera of the scan screen, or null. */
    public static Camera camera() {
        CameraInstance instance = barcodeView().getCameraInstance();
        if (instance == null || !instance.isOpen()) {
            return null;
        }
        // Reached by method name through reflection. Renaming them in the library breaks this at
        // run time.
        Object manager = ReflectionHelpers.callInstanceMethod(instance, "getCameraManager");
        return ReflectionHelpers.callInstanceMethod(manager, "getCamera");
    }

    /**
     * The lens sees a QR code holding text (or, for null, a blank wall): once the preview runs and the decoder has asked
     * for a frame, the camera hands it one. Returns false if no frame was asked for within two seconds.
     */
    public static boolean show(String text) throws WriterException {
        // The deadline is wall-clock time. Each round advances the main looper 20 ms and sleeps 10
        // ms, so work on other threads can progress.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            giveSurface();
            Camera camera = camera();
            ShadowCamera shadow = camera == null ? null : shadowOf(camera);
            // Read by field name. A non-null callback means the decoder has asked for a frame.
            Object asked = shadow == null ? null : ReflectionHelpers.getField(shadow, "previewCallback");
            if (shadow != null && shadow.isPreviewing() && asked != null) {
                // The frame must have the preview's size, because the decoder reads it with those
                // dimensions.
                Camera.Size size = camera.getParameters().getPreviewSize();
                shadow.invokePreviewCallback(frame(text, size.width, size.height));
                // A one-shot callback: the camera forgets it once the frame is handed on (the decoder asks again from
                // the main looper, which runs after this).
                ReflectionHelpers.setField(shadow, "previewCallback", null);
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep();
        }
        return false;
    }

    private static BarcodeView barcodeView() {
        return ((QrScanActivity) screen).barcodeView.getBarcodeView();
    }

    /** A drawn TextureView gets its surface from the display; Robolectric draws none, so it is given here. */
    private static void giveSurface() {
        TextureView view = find(barcodeView(), TextureView.class);
        // Done once, after layout (width > 0) and only while the view has no texture.
        // SurfaceTexture(0) wraps texture name 0, and no GL drawing happens.
        if (view != null && view.getSurfaceTexture() == null && view.getWidth() > 0) {
            SurfaceTexture texture = new SurfaceTexture(0);
            view.setSurfaceTexture(texture);
            view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
        }
    }

    /**
     * Depth-first; returns the first match, the view itself included.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An NV21 frame: the luminance plane is white with the code's modules black in the middle, chroma neutral. */
    static byte[] frame(String text, int width, int height) throws WriterException {
        // NV21 is a full luminance plane followed by interleaved chroma at half resolution both
        // ways, 1.5 bytes per pixel: 640x480 gives 307200 + 153600 = 460800. 0xFF is white and
        // 0x80 is chroma with no colour.
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, (byte) 0xFF);
        Arrays.fill(data, width * height, data.length, (byte) 0x80);
        if (text != null) {
            // Half the shorter edge: 640x480 gives a 240 square, placed at left 200 and top 120.
            int side = Math.min(width, height) / 2;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (width - code.getWidth()) / 2;
            int top = (height - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        // Row-major index into the luminance plane. Chroma stays neutral.
                        data[(top + y) * width + left + x] = 0;
                    }
                }
            }
        }
        return data;
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that Thread.sleep cleared.
            Thread.currentThread().interrupt();
        }
    }
}
