/*
 * Receives the outcome of a CaldeRio config run and answers the waiting Flutter call. On success
 * it reads the device MAC from the JSON message, stops the run without a separate reply, and
 * reports a MAC. Failures and JSON errors are reported as failure.
 */
package calderio.plugin;

import android.text.TextUtils;
import android.util.Log;

import app.broadcast.PageCallback;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class StartCaldeRioCallback implements PageCallback {

    public final CaldeRioPlugin plugin;
    public final MethodChannel.Result result;
    public final String mac;

    public StartCaldeRioCallback(CaldeRioPlugin plugin, String mac, MethodChannel.Result result) {
        this.plugin = plugin;
        this.mac = mac;
        this.result = result;
    }

    @Override
    public void onSuccess(int code, String message) {
        Log.d(plugin.getTag(), "startCaldeRio code + message = " + code + ", " + message);
        try {
            if (!TextUtils.isEmpty(message)) {
                JSONObject object = new JSONObject(message);
                // getString throws JSONException when MAC is absent, which leads to the failure
                // reply in the catch.
                String mac = object.getString("MAC");
                // Passing null keeps the stop silent, so only this callback replies.
                plugin.stopLink(null);
                // The reported MAC is uppercased and its colons removed, so aa:bb:cc:dd:ee:ff
                // becomes AABBCCDDEEFF. If the requested mac differs from that, the requested mac
                // is returned. If they match, or no mac was given, the reported form is returned
                // unchanged.
                if (!TextUtils.isEmpty(this.mac) && !this.mac.equals(mac.toUpperCase().replaceAll(":", ""))) {
                    plugin.sendResult(result, true, this.mac);
                } else {
                    plugin.sendResult(result, true, mac);
                }
            } else {
                // An empty message still counts as success, with a null msg.
                plugin.sendResult(result, true, null);
            }
        } catch (JSONException e) {
            plugin.sendResult(result, false, e.getClass().getName());
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int code, String message) {
        plugin.sendResult(result, false, message);
    }
}
