package com.velberia.video_intercom_sdk_plugin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.display.VirtualDisplay;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.view.Surface;

import androidx.appcompat.app.AppCompatActivity;

import app.capture.ScreenshotCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScreenShotHelperTest.Mirror.class)
public class ScreenShotHelperTest {

    /** The system's part that Robolectric lacks: it mirrors the screen into a projection's virtual displays. */
    @Implements(MediaProjection.class)
    public static class Mirror {
        /**
         * Static and shared by all tests; the last entry is the newest display.
         */
        static final List<Surface> surfaces = new ArrayList<>();
        @RealObject
        MediaProjection real;

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                                                      Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            // The surface is recorded, then @Direct runs the real createVirtualDisplay, so
            // Robolectric's behaviour is kept.
            surfaces.add(surface);
            return reflector(Projection.class, real).createVirtualDisplay(name, width, height, dpi, flags, surface,
                    callback, handler);
        }

        @ForType(MediaProjection.class)
        interface Projection {
            @Direct
            VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                                                Surface surface, VirtualDisplay.Callback callback, Handler handler);
        }
    }

    private final List<Object> results = new ArrayList<>();
    /**
     * JUnit makes a new instance per test, so each test gets its own activity.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private Intent startCapture() {
        ScreenShotHelper.EmptyFragment fragment = new ScreenShotHelper.EmptyFragment();
        fragment.callback = new ScreenshotCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                results.add(bitmap);
            }

            @Override
            public void onError(String message) {
                results.add(message);
            }
        };
        // commitNow runs the fragment at once, so its consent request has already started when
        // this returns.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "screenshot").commitNow();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** The user's consent as the system hands it: a projection token in the result. */
    private static Intent consent() {
        Binder binder = new Binder();
        // asBinder gives the binder; methods returning boolean get true, int gets 0, anything else
        // null.
        Object projection = Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (p, method, args) ->
                        method.getName().equals("asBinder") ? binder
                                : method.getReturnType() == boolean.class ? Boolean.TRUE
                                : method.getReturnType() == int.class ? (Object) 0 : null);
        // With the interface attached, a local lookup on the binder finds the proxy without any
        // IPC.
        binder.attachInterface((IInterface) projection, IMediaProjection.class.getName());
        return new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder);
    }

    @Test
    public void theScreenIsCapturedAfterConsentOrCancelledWithoutIt() throws Exception {
        Intent request = startCapture();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, consent());
        Surface surface = Mirror.surfaces.get(Mirror.surfaces.size() - 1);
        // Draws the window into the display's surface as the system's mirroring would.
        Canvas canvas = surface.lockCanvas(null);
        activity.getWindow().getDecorView().draw(canvas);
        surface.unlockCanvasAndPost(canvas);
        // The image is made on another thread and handed to the main looper. Each round sleeps 20
        // ms and runs 100 ms of main-looper time, at most 100 rounds.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Throws IndexOutOfBoundsException if no image arrived in the rounds above.
        Bitmap bitmap = (Bitmap) results.get(0);
        assertEquals(activity.getWindow().getDecorView().getHeight(), bitmap.getHeight());
        // The fragment removes itself once it has delivered.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("screenshot"));

        // A cancelled consent arrives as an error message, not a bitmap.
        shadowOf(activity).receiveResult(startCapture(), Activity.RESULT_CANCELED, null);
        assertEquals("已取消", results.get(1));
    }
}
