// Stand-in for Flutter's v1 FlutterApplication: the engine it would load is not part of this project.
package io.flutter.app;

import android.app.Application;

/**
 * Starts no Flutter loader in onCreate, unlike Flutter's.
 */
public class FlutterApplication extends Application {
}
