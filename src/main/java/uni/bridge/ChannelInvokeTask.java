/*
 * Forwards one mini-program event to Dart: run finds the event receiver's plugin channel and
 * invokes the named method, with the arguments unwrapped from org.json types into plain values the
 * codec accepts.
 */
package uni.bridge;

import io.flutter.plugin.common.JSONUtil;
import io.flutter.plugin.common.MethodChannel;

public class ChannelInvokeTask implements Runnable {

    public final UniMPEventReceiver owner;
    public final String method;
    public final Object args;

    public ChannelInvokeTask(UniMPEventReceiver owner, String method, Object args) {
        this.owner = owner;
        this.method = method;
        this.args = args;
    }

    @Override
    public void run() {
        MethodChannel channel = UniMPPlugin.getChannel(this.owner.plugin);
        channel.invokeMethod(method, JSONUtil.unwrap(args));
    }
}
