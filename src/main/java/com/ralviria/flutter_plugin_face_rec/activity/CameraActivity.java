/*
 * Plain camera screen that inflates the basic layout and supplies its camera view and shutter
 * button, leaving BaseActivity to wire capture, permission and lifecycle; no cancel or
 * camera-switch controls are bound.
 */
package com.ralviria.flutter_plugin_face_rec.activity;

import android.widget.ImageButton;

import com.ralviria.flutter_plugin_face_rec.R;
import com.ralviria.flutter_plugin_face_rec.view.CameraView;

public class CameraActivity extends BaseActivity {
    public CameraView cameraView;

    @Override
    public ImageButton getTakePictureButton() {
        return findViewById(R.id.take_picture);
    }

    @Override
    public CameraView getCameraView() {
        return cameraView;
    }

    @Override
    public void setupViews() {
        setContentView(R.layout.activity_main);
        cameraView = findViewById(R.id.camera);
    }


}
