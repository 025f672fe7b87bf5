// Stand-in for the Flutter engine's BinaryMessenger (the engine and the Dart side are not part of this project):
// it carries method calls by channel name between the plug-ins and whatever plays the Dart side.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Installs the native handler that answers Dart's calls on a channel; null removes it. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call from native code to the Dart side; the callback may be null. */
    void invokeMethod(String channel, MethodCall call, MethodChannel.Result callback);
}
