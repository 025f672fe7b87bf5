package app.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import app.broadcast.Config;
import app.broadcast.PageCallback;

/**
 * Stand-in for the broadcast Wi-Fi provisioning SDK (not served here), with the devices in range. A device that waits
 * for a network (deviceWaiting) hears a broadcast of that network's SSID and password at once, joins it and answers
 * with its MAC; a broadcast nobody answers fails with "timeout" once config.timeoutMillis have passed on the app's
 * clock; stopCaldeRio ends a broadcast, which then fails with "stopped". Callbacks come on the main thread.
 */
public class CaldeRioP2P {
    private static final Map<String, String> WAITING = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PageCallback broadcasting;
    private final Runnable timeout = () -> end(-1, "timeout", null);

    public CaldeRioP2P(Context context) {
    }

    /**
     * A device in range that waits to be given this network (for the start and the tests).
     */
    public static void deviceWaiting(String mac, String ssid, String password) {
        WAITING.put(mac, ssid + "\n" + password);
    }

    public void startCaldeRio(Config config, PageCallback callback) {
        end(-1, "stopped", null);
        broadcasting = callback;
        for (Map.Entry<String, String> device : WAITING.entrySet()) {
            if (device.getValue().equals(config.name + "\n" + config.content)) {
                WAITING.remove(device.getKey());
                handler.post(() -> end(0, null, device.getKey()));
                return;
            }
        }
        handler.postDelayed(timeout, config.timeoutMillis > 0 ? config.timeoutMillis : 60000);
    }

    public void stopCaldeRio(PageCallback callback) {
        end(-1, "stopped", null);
        callback.onSuccess(0, "stopped");
    }

    private void end(int code, String failure, String mac) {
        PageCallback callback = broadcasting;
        broadcasting = null;
        handler.removeCallbacks(timeout);
        if (callback == null) {
            return;
        }
        if (mac == null) {
            callback.onFailure(code, failure);
        } else {
            callback.onSuccess(0, "{\"MAC\":" + JSONObject.quote(mac) + "}");
        }
    }
}
