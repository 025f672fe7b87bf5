/*
 * Worker-thread job that starts a bind from MiBindParams. It does nothing once the Activity is
 * gone. Otherwise it cancels any running chain, installs a new basic chain, and executes it with a
 * ControlCallback.
 */
package device.bind;

import android.app.Activity;

import wifi.bind.WifiBindFactory;
import wifi.config.params.MiBindParams;

public class ControlBindTask implements Runnable {

    public final MiBindParams request;
    public final BindDeviceManager manager;

    public ControlBindTask(BindDeviceManager manager, MiBindParams request) {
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
            BindDeviceManager.setBindClient(manager, WifiBindFactory.createBasicChain(activity));
        }
        BindDeviceManager.getBindClient(manager).execute(request, new ControlCallback(this));
    }
}
