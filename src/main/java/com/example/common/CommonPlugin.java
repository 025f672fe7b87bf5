/*
 * Exposes two queries to the Dart side over a method channel named "common" and pushes app
 * foreground and background changes back over that same channel. registerWith creates the channel
 * and installs a new handler, whose constructor builds a nested observer that subscribes to the
 * process-wide lifecycle. onMethodCall picks its answer by method name, either from the package
 * scan or from the observer's flag. Any other name gets notImplemented.
 */
package com.example.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.List;

/** CommonPlugin */
public class CommonPlugin implements MethodChannel.MethodCallHandler {

  public Activity activity;
  public MethodChannel channel;
  public AppLifeObserver  lifeObserver;

  public CommonPlugin(Activity activity , MethodChannel channel){
    this.activity = activity;
    this.channel = channel;
    // The observer holds the same channel, so lifecycle callbacks can invoke Dart methods on it.
    this.lifeObserver = new AppLifeObserver(this.channel);
  }

  /** Plugin registration. */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "common");
    channel.setMethodCallHandler(new CommonPlugin(registrar.activity() , channel));
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("isWeChatInstalled")) {
      result.success(isWeChatInstalled(activity.getApplicationContext()));
    } else if (call.method.equals("isAppInForeground")) {
      // Reads the flag the observer keeps, which stays false until the process lifecycle delivers
      // ON_START.
      result.success(AppLifeObserver.isForeground(lifeObserver));
    }  else {
      result.notImplemented();
    }
  }

  private static class AppLifeObserver implements LifecycleObserver {

    /**
     * Starts false and is changed only by the two lifecycle callbacks below.
     */
    public boolean foreground = false;
    public MethodChannel channel;

    public AppLifeObserver(MethodChannel channel){
      ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
      this.channel = channel;
    }

    static public boolean isForeground(AppLifeObserver self) {
      return self.foreground;
    }

    /**
     * Process-wide ON_STOP clears the flag and then notifies Dart with no arguments.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
      foreground = false;
      channel.invokeMethod("applicationDidEnterBackground" , null);
    }
    /**
     * Process-wide ON_START sets the flag and then notifies Dart with no arguments.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
      foreground = true;
      channel.invokeMethod("applicationDidBecomeActive" , null);

    }
  }

  /**
   * Lists installed packages with no extra flags and compares each name against a fixed package
   * name. It returns false when the list is null or no entry matches.
   */
  public static boolean isWeChatInstalled(Context context){
    final String weChatPackage = "com.tencent.mm";
    PackageManager packageManager = context.getPackageManager();
    List<PackageInfo> packages = packageManager.getInstalledPackages(0);
    if (packages == null) {
      return false;
    }
    for(int i = 0; i<packages.size(); i++) {
      if(packages.get(i).packageName.equals(weChatPackage))
        return true;
    }
    return false;
  }
}
