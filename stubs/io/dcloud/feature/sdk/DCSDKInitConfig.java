// Stand-in for the DCloud mini-program SDK's start-up settings (not served): they change nothing in the SDK's
// stand-in, so it keeps none of them.
package io.dcloud.feature.sdk;

public class DCSDKInitConfig {

    public static class Builder {
        public Builder setCapsule(boolean capsule) {
            return this;
        }

        public Builder setEnableBackground(boolean enableBackground) {
            return this;
        }

        public DCSDKInitConfig build() {
            return new DCSDKInitConfig();
        }
    }
}
