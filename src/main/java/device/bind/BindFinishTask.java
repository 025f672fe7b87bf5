/*
 * Runs on the main thread and sends the finished AP-config result map to Flutter as
 * "method_update_bind_finish", reaching the channel through callback, task and manager.
 */
package device.bind;

import java.util.Map;

public class BindFinishTask implements Runnable {

    public final BindCallback owner;
    public final Map result;

    public BindFinishTask(BindCallback owner, Map result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        BindDeviceManager.getChannel(owner.task.manager).invokeMethod("method_update_bind_finish", result);
    }
}
