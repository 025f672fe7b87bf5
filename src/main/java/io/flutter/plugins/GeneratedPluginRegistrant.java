package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

/**
 * Registers the plug-ins with the v1 host, each in the form it declares (Flutter's tool writes this file in an app
 * built with it).
 */
public final class GeneratedPluginRegistrant {
  public static void registerWith(PluginRegistry registry) {
    if (alreadyRegisteredWith(registry)) {
      return;
    }
    com.example.common.CommonPlugin.registerWith(registry.registrarFor("com.example.common.CommonPlugin"));
    umeng.plugin.UmengPlugin.registerWith(registry.registrarFor("umeng.plugin.UmengPlugin"));
    uni.bridge.UniMPPlugin.registerWith(registry.registrarFor("uni.bridge.UniMPPlugin"));
  }

  private static boolean alreadyRegisteredWith(PluginRegistry registry) {
    final String key = GeneratedPluginRegistrant.class.getCanonicalName();
    if (registry.hasPlugin(key)) {
      return true;
    }
    registry.registrarFor(key);
    return false;
  }
}
