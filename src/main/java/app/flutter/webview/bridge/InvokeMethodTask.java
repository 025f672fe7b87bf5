/*
 * Sends a method call, by name and argument map, from native code to the Flutter side over the
 * controller's channel whenever it is run.
 */
package app.flutter.webview.bridge;

import java.util.Map;

public class InvokeMethodTask implements Runnable {

    public final FlutterWebActivityPluginController bridge;
    public final String methodName;
    public final Map arguments;

    public InvokeMethodTask(FlutterWebActivityPluginController bridge, String method, Map arguments) {
        this.bridge = bridge;
        this.methodName = method;
        this.arguments = arguments;
    }

    @Override
    public void run() {
        // No result callback is passed, so any reply from Flutter is dropped.
        FlutterWebActivityPluginController.getChannel(bridge).invokeMethod(methodName, arguments);
    }
}
