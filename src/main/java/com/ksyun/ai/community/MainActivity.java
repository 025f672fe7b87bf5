/*
 * Hosts the Flutter UI and registers the generated plugins at creation; finishing and back presses
 * without a Flutter view send the task to the background instead of closing it.
 */
package com.ksyun.ai.community;

import android.os.Bundle;

import io.flutter.app.FlutterActivity;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.view.FlutterView;

public class MainActivity extends FlutterActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    GeneratedPluginRegistrant.registerWith(this);
  }

   @Override
   public void finish() {
        // No call to super.finish, so finish never destroys this activity; it only hides the task.
        moveTaskToBack(true);
   }

    @Override
    public void onBackPressed() {
        FlutterView flutterView = getFlutterView();
        if(flutterView != null){
            flutterView.popRoute();
        }else {
            moveTaskToBack(true);
        }

    }
}
