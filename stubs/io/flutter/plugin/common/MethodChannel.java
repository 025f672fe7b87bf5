// Stand-in for Flutter's MethodChannel: a named channel on a BinaryMessenger.
package io.flutter.plugin.common;

import android.util.Log;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler == null ? null : new IncomingHandler(this, handler));
    }

    /** As in Flutter, the handler that the messenger keeps holds its channel, so a channel kept weakly stays. */
    private static final class IncomingHandler implements MethodCallHandler {
        private final MethodChannel channel;
        private final MethodCallHandler handler;

        IncomingHandler(MethodChannel channel, MethodCallHandler handler) {
            this.channel = channel;
            this.handler = handler;
        }

        /** As the engine does, a handler that throws is logged and its call answered with error "error". */
        @Override
        public void onMethodCall(MethodCall call, Result result) {
            try {
                handler.onMethodCall(call, result);
            } catch (RuntimeException e) {
                Log.e("MethodChannel#" + channel.name, "Failed to handle method call", e);
                result.error("error", e.getMessage(), Log.getStackTraceString(e));
            }
        }
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        // Arguments pass as they are; Flutter's default codec would encode them and throw on
        // unsupported types.
        messenger.invokeMethod(name, new MethodCall(method, arguments), callback);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
