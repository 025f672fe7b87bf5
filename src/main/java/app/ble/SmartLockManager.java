package app.ble;

import android.content.Context;

import app.callback.ResultCallback;
import e.n.a.sdk.LockManager;

public class SmartLockManager implements LockApi {
    public static LockApi delegate;
    public static volatile SmartLockManager instance;

    /**
     * Lazy singleton with double-checked locking. delegate is created in the same locked block as
     * the instance. init and connect use the static delegate, so it stays null until getInstance
     * has run once.
     */
    public static SmartLockManager getInstance() {
        if (instance == null) {
            synchronized (SmartLockManager.class) {
                if (instance == null) {
                    instance = new SmartLockManager();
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
    public void connect(String lockSN, String polyCryptString, String randomNs, String cryptType, String categary, String uuid, String mobileVersion, int scanMode, ResultCallback callback) {
        delegate.connect(lockSN, polyCryptString, randomNs, cryptType, categary, uuid, mobileVersion, scanMode, callback);
    }
}
