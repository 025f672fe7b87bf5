/*
 * Runs on the main thread and sends one message from the AP-config chain to Flutter as
 * "method_update_bind_message", reaching the channel through callback, task and manager.
 */
package device.bind;

public class BindMessageTask implements Runnable {

    public final BindCallback owner;
    public final String message;

    public BindMessageTask(BindCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        BindDeviceManager.getChannel(owner.task.manager).invokeMethod("method_update_bind_message", message);
    }
}
