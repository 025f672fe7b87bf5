/*
 * Lazily builds one SmartLockManager and forwards init and connect to a LockManager held in the
 * static delegate field. getInstance must run before init or connect, because getInstance is the
 * only place here that sets delegate.
 */
package app.ble;

import android.content.Context;

import app.callback.ResultCallback;
import e.n.a.sdk.LockManager;

public class SmartLockManager implements LockApi {
    public static LockApi delegate;
    public static volatile SmartLockManager instance;

    public static SmartLockManager getInstance() {
        if (instance == null) {
            synchronized (SmartLockManager.class) {
                if (instance == null) {
                    instance = new SmartLockManager();
                    // The delegate is created inside the same lock as the instance, so a second
                    // getInstance call never replaces it.
                    delegate = new LockManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        delegate.init(context);
    }

    @Override
    public void connect(String adminPassword, String deviceId, String password, String keyHex, String ssid, String wifiPassword, String server, int port, ResultCallback callback) {
        delegate.connect(adminPassword, deviceId, password, keyHex, ssid, wifiPassword, server, port, callback);
    }
}
