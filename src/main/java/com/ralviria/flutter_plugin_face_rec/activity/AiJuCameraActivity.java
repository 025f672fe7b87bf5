/*
 * Camera screen variant that inflates its own layout, binds a cancel button that finishes the
 * screen and a button that switches cameras, and offers a three-second click debounce.
 * BaseActivity then reads the camera view through getCameraView and binds the shutter button and
 * camera callbacks.
 */
package com.ralviria.flutter_plugin_face_rec.activity;

import android.widget.ImageButton;
import android.widget.TextView;

import com.ralviria.flutter_plugin_face_rec.R;
import com.ralviria.flutter_plugin_face_rec.view.CameraView;

import face.rec.plugin.capture.FinishClickListener;
import face.rec.plugin.capture.SwitchCameraClickListener;

public class AiJuCameraActivity extends BaseActivity {

    public CameraView cameraView;
    public long lastClickTime = 0;

    public static CameraView cameraViewOf(AiJuCameraActivity activity) {
        return activity.cameraView;
    }

    /**
     * This is not a pure query: it goes through isDebounced, so a false answer also starts a new
     * three-second window.
     */
    public static boolean isCameraBusy(AiJuCameraActivity activity) {
        return activity.isDebounced();
    }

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
        setContentView(R.layout.activity_main_ai_ju);
        cameraView = findViewById(R.id.camera);
        TextView cancel = findViewById(R.id.cancel_button);
        ImageButton turn = findViewById(R.id.turn_around);

        cancel.setOnClickListener(new FinishClickListener(this));

        turn.setOnClickListener(new SwitchCameraClickListener(this));
    }

    /**
     * Returns true when called within 3000 ms of the last accepted call; e.g. accepted at 10000, a
     * call at 12000 returns true and one at 13001 returns false and becomes the new start. The
     * first call passes because lastClickTime starts at 0.
     */
    public final boolean isDebounced() {
        // 重复点击
        long nowTime = System.currentTimeMillis();
        if (nowTime > (lastClickTime + 3000)){
            lastClickTime = nowTime;
        }else {
            return true;
        }
        return false;
    }

}
