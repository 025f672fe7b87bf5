/*
 * Test screen for the flip router. Each copy shows its arg_index extra (0 when absent);
 * onToNativeClick opens another copy with the index plus one, and onToFlutterClick calls
 * FlipRouterPlugin.invokeStartTestPage.
 */
package com.ksyun.ai.kifliprouter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.flip.router.FlipRouterPlugin;

public class TestActivity extends Activity {

    public int index;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        Intent intent = getIntent();
        index = intent.getIntExtra("arg_index",0);

        TextView indexView = findViewById(R.id.tv_index);
        indexView.setText(String.valueOf(index));
    }

    public void onToFlutterClick(View view) {
        FlipRouterPlugin.invokeStartTestPage();
    }

    public void onToNativeClick(View view) {
        Intent intent = new Intent(this,TestActivity.class);
        intent.putExtra("arg_index",index + 1);
        startActivity(intent);
    }
}
