package app.sdk.setup;

/**
 * Sets up the third-party SDKs at start-up; AIHomeApp only logs a failure.
 */
public final class SdkInitializer {
    private SdkInitializer() {
    }

    public static void init() throws Exception {
        // Any exception propagates to the caller; nothing here catches it.
        uni.bridge.UniMPPlugin.registerComponents();
    }
}
