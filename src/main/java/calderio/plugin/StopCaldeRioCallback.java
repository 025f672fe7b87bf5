/*
 * Reports the result of stopping a CaldeRio run to the waiting Flutter call, logging each outcome
 * first. A null result, as passed when StartCaldeRioCallback stops the run, means no reply is
 * sent. Otherwise success or failure is forwarded with the SDK's message.
 */
package calderio.plugin;

import android.util.Log;

import app.broadcast.PageCallback;

import io.flutter.plugin.common.MethodChannel;

public class StopCaldeRioCallback implements PageCallback {

    public final CaldeRioPlugin plugin;
    public final MethodChannel.Result result;

    public StopCaldeRioCallback(CaldeRioPlugin plugin, MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public void onSuccess(int code, String message) {
        Log.d(plugin.getTag(), "stopCaldeRio onSuccess = " + code + ", " + message);
        if (null != result) {
            plugin.sendResult(result, true, message);
        }
    }

    @Override
    public void onFailure(int code, String message) {
        Log.d(plugin.getTag(), "stopCaldeRio onFailure = " + code + ", " + message);
        if (null != result) {
            plugin.sendResult(result, false, message);
        }
    }
}
