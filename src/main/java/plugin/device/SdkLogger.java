/*
 * Adapts the bind library's Logger to Android logcat, writing each message at verbose level under
 * the caller's tag.
 */
package plugin.device;

import android.util.Log;

import wifi.bind.log.Logger;

public class SdkLogger implements Logger {

    public final MiioSdkPlugin plugin;

    public SdkLogger(MiioSdkPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void log(String tag, String message) {
        Log.v(tag,message);
    }
}
