/*
 * Shows the activity_main layout. Its creatEx method, which takes a View, throws
 * ArithmeticException from integer division by zero whenever it runs.
 */
package com.ralviria.plugin.flutter_plugin_bugly;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

     public void creatEx(View view) {
         int a = 1/0;
    }
}
