/*
 * Click listener that finishes the owning AiJuCameraActivity, leaving the screen without taking a
 * picture.
 */
package face.rec.plugin.capture;

import android.view.View;

import com.ralviria.flutter_plugin_face_rec.activity.AiJuCameraActivity;

public class FinishClickListener implements View.OnClickListener {

    public final AiJuCameraActivity activity;

    public FinishClickListener(AiJuCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
