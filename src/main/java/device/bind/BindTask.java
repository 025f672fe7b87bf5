/*
 * Worker-thread job that starts an AP-config bind. It does nothing once the Activity is gone.
 * Otherwise it cancels any running chain, installs a new full chain, and executes it with the
 * request and a BindCallback.
 */
package device.bind;

import android.app.Activity;

import wifi.bind.WifiBindFactory;
import wifi.config.params.ApConfigParams;

public class BindTask implements Runnable {

    public final ApConfigParams request;
    public final BindDeviceManager manager;

    public BindTask(BindDeviceManager manager, ApConfigParams request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void run() {
        Activity activity = BindDeviceManager.getActivityRef(manager).get();
        if (activity == null) {
            return;
        }
        // Cancel and replace run under one lock, so release cannot run between them.
        synchronized (BindDeviceManager.getLock(manager)) {
            if (BindDeviceManager.getBindClient(manager) != null) {
                BindDeviceManager.getBindClient(manager).cancel();
            }
            BindDeviceManager.setBindClient(manager, WifiBindFactory.createFullChain(activity));
        }
        BindDeviceManager.getBindClient(manager).execute(request, new BindCallback(this));
    }
}
