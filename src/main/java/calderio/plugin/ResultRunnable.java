/*
 * Carries one reply for a Flutter method call so that it can be posted to the plugin's handler.
 * When run, it completes the result with the plugin's isSuccess/msg response.
 */
package calderio.plugin;

import io.flutter.plugin.common.MethodChannel;

public class ResultRunnable implements Runnable {

    public final CaldeRioPlugin plugin;
    public final MethodChannel.Result result;
    public final boolean success;
    public final String message;

    public ResultRunnable(CaldeRioPlugin plugin, MethodChannel.Result result, boolean success, String message) {
        this.plugin = plugin;
        this.result = result;
        this.success = success;
        this.message = message;
    }

    @Override
    public void run() {
        result.success(plugin.buildResponse(success, message));
    }
}
