package app.ble;

import android.content.Context;

import app.callback.ResultCallback;

/**
 * Entry point for reaching a lock. Results of connect come back through the callback.
 */
public interface LockApi {
    void connect(String lockSN, String polyCryptString, String randomNs, String cryptType, String categary, String uuid, String mobileVersion, int scanMode, ResultCallback callback);

    void init(Context context);
}
