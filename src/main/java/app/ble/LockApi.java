/*
 * Contract for starting the lock SDK with a Context and connecting a lock, with results reported
 * through ResultCallback.
 */
package app.ble;

import android.content.Context;

import app.callback.ResultCallback;

public interface LockApi {
    void connect(String adminPassword, String deviceId, String password, String keyHex, String ssid, String wifiPassword, String server, int port, ResultCallback callback);

    void init(Context context);
}
