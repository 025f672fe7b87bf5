package com.ksyun.ai.community;

import app.sdk.setup.SdkInitializer;
import app.service.core.AppStartup;

import io.flutter.app.FlutterApplication;

public class AIHomeApp extends FlutterApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before SdkInitializer and outside the try, so an exception here still stops
        // startup.
        AppStartup.getInstance().init(this);
        // A failed initialization is only logged and does not stop the app.
        try {
            SdkInitializer.init();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
