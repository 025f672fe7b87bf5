/*
 * Main-thread task that sends the control-bind result map as "method_update_bind_finish", the same
 * method name BindFinishTask uses.
 */
package device.bind;

import java.util.Map;

public class ControlFinishTask implements Runnable {

    public final ControlCallback owner;
    public final Map result;

    public ControlFinishTask(ControlCallback owner, Map result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        BindDeviceManager.getChannel(owner.task.manager).invokeMethod("method_update_bind_finish", result);
    }
}
