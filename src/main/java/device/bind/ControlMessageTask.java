/*
 * Main-thread task that sends one control-bind message as "method_update_bind_message", the same
 * method name BindMessageTask uses.
 */
package device.bind;

public class ControlMessageTask implements Runnable {

    public final ControlCallback owner;
    public final String message;

    public ControlMessageTask(ControlCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        BindDeviceManager.getChannel(owner.task.manager).invokeMethod("method_update_bind_message", message);
    }
}
