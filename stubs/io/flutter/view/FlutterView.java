// Stand-in for Flutter's v1 FlutterView: draws nothing (no engine); it is the messenger of the v1 host, through
// its DartExecutor, and tells the Dart side to pop its route.
package io.flutter.view;

import android.content.Context;
import android.view.View;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Extends View, not SurfaceView as Flutter's v1 FlutterView does.
 */
public class FlutterView extends View implements BinaryMessenger {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterView(Context context) {
        super(context);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public void popRoute() {
        dartExecutor.invokeMethod("flutter/navigation", new MethodCall("popRoute", null), null);
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartExecutor.setMethodCallHandler(channel, handler);
    }

    @Override
    public void invokeMethod(String channel, MethodCall call, MethodChannel.Result callback) {
        dartExecutor.invokeMethod(channel, call, callback);
    }
}
