package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

/**
 * Registers the plug-ins with the v1 host, each in the form it declares (Flutter's tool writes this file in an app
 * built with it).
 */
public final class GeneratedPluginRegistrant {
  /**
   * Later calls return early, so each plug-in is registered only on the first call.
   */
  public static void registerWith(PluginRegistry registry) {
    if (alreadyRegisteredWith(registry)) {
      return;
    }
    com.example.common.CommonPlugin.registerWith(registry.registrarFor("com.example.common.CommonPlugin"));
    umeng.plugin.UmengPlugin.registerWith(registry.registrarFor("umeng.plugin.UmengPlugin"));
    flutter.webview.plugin.KiflutterwebviewPlugin.registerWith(registry.registrarFor("flutter.webview.plugin.KiflutterwebviewPlugin"));
    // This plug-in and the QR one declare register rather than registerWith.
    app.flip.router.FlipRouterPlugin.register(registry.registrarFor("app.flip.router.FlipRouterPlugin"));
    plugin.ks3.Ks3Plugin.registerWith(registry.registrarFor("plugin.ks3.Ks3Plugin"));
    face.rec.plugin.FaceRecPlugin.registerWith(registry.registrarFor("face.rec.plugin.FaceRecPlugin"));
    plugin.device.MiioSdkPlugin.registerWith(registry.registrarFor("plugin.device.MiioSdkPlugin"));
    calderio.plugin.CaldeRioPlugin.registerWith(registry.registrarFor("calderio.plugin.CaldeRioPlugin"));
    app.qr.scan.QrScanPlugin.register(registry.registrarFor("app.qr.scan.QrScanPlugin"));
    com.velberia.video_intercom_sdk_plugin.PrireTroSdkPlugin.registerWith(registry.registrarFor("com.velberia.video_intercom_sdk_plugin.PrireTroSdkPlugin"));
    uni.bridge.UniMPPlugin.registerWith(registry.registrarFor("uni.bridge.UniMPPlugin"));
  }

  /**
   * Uses a registrar under this class's own name as a marker. The first call finds none and takes
   * it; every later call finds it and stops.
   */
  private static boolean alreadyRegisteredWith(PluginRegistry registry) {
    final String key = GeneratedPluginRegistrant.class.getCanonicalName();
    if (registry.hasPlugin(key)) {
      return true;
    }
    // The registrar itself is unused; it exists only for hasPlugin to find on later calls.
    registry.registrarFor(key);
    return false;
  }
}
