// Stand-in for Flutter's v1 PluginRegistry: hands each plug-in a Registrar for its key.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;

public interface PluginRegistry {
    Registrar registrarFor(String pluginKey);

    boolean hasPlugin(String pluginKey);

    interface Registrar {
        Activity activity();

        Context context();

        BinaryMessenger messenger();

        /** The answers to activity()'s permission requests go to listener too (kept by a host that hands them on). */
        default Registrar addRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
            // Without an override the listener is dropped.
            return this;
        }
    }

    interface RequestPermissionsResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
