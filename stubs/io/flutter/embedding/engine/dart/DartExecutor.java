// Stand-in for the Flutter engine's DartExecutor: the messenger between the plug-ins' channels and the Dart side.
// No Dart runs here: a DartSide that the start script or a test installs plays it.
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {

    /** Whatever plays the Dart side: receives the calls that native code makes to Dart. */
    public interface DartSide {
        void onMethodCall(String channel, MethodCall call, MethodChannel.Result callback);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private DartSide dartSide;

    public void setDartSide(DartSide dartSide) {
        this.dartSide = dartSide;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void invokeMethod(String channel, MethodCall call, MethodChannel.Result callback) {
        if (dartSide != null) {
            // Reaches the Dart side at once on the caller's thread, where the engine would answer
            // asynchronously.
            dartSide.onMethodCall(channel, call, callback);
        } else if (callback != null) {
            callback.notImplemented();
        }
    }

    /** A call from Dart: the channel's handler answers it; a channel nobody registered is not implemented. */
    public void call(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
