/*
 * Stage-1 tool that only stops any AP configuration the SDK is running, then returns true. Its
 * parameters and listener are ignored, and release does nothing.
 */
package wifi.config.oblatix;

import com.videogo.openapi.EZOpenSDK;

import wifi.bind.tool.BindTool;

public class SimpleApConfigTool implements BindTool {
    @Override
    public boolean run(BindParams params, ProgressListener progressListener) {
        EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
        return true;
    }

    @Override
    public int getStage() {
        return 1;
    }

    @Override
    public void release() {
    }
}
