/*
 * Tells Dart that the mini program closed by invoking uniMPOnClose, with no arguments, on the
 * channel of the plugin held by the close callback.
 */
package uni.bridge;

import io.flutter.plugin.common.MethodChannel;

public class CloseNotifyTask implements Runnable {

    public final UniMPCloseCallback listener;

    public CloseNotifyTask(UniMPCloseCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        MethodChannel channel = UniMPPlugin.getChannel(this.listener.plugin);
        channel.invokeMethod("uniMPOnClose", null);
    }
}
