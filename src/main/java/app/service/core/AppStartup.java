package app.service.core;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

import app.ble.SmartLockManager;

/**
 * Starts, once per process, what needs the application context before any screen or plug-in runs.
 */
public final class AppStartup {
    /**
     * Created eagerly at class load, so getInstance needs no lock.
     */
    private static final AppStartup INSTANCE = new AppStartup();

    private AppStartup() {
    }

    public static AppStartup getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing here stops a second call from running both steps again.
     */
    public void init(Context context) {
        Context app = context.getApplicationContext();
        // The v1 plug-in path never calls UniMPPlugin.onAttachedToEngine, which would set Fresco up.
        Fresco.initialize(app);
        SmartLockManager.getInstance().init(context);
    }
}
