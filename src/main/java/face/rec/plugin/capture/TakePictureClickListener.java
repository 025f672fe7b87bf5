/*
 * Accepts a capture click only if the activity has a CameraView and at least 2000 ms have passed
 * since the last accepted click. It then takes a picture if a face is detected, otherwise it shows
 * the no-face toast.
 */
package face.rec.plugin.capture;

import android.view.View;
import android.widget.Toast;

import com.ralviria.flutter_plugin_face_rec.R;
import com.ralviria.flutter_plugin_face_rec.activity.BaseActivity;

public class TakePictureClickListener implements View.OnClickListener{

    public final BaseActivity activity;

    public TakePictureClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (BaseActivity.getCameraView(activity) != null) {
            long nowTime = System.currentTimeMillis();
            if (nowTime < activity.lastClickTime + 2000L) {
                return;
            }
            // Recorded before the face check, so a refused click still starts the lockout. Clicks
            // at 0 and 1500 ms leave the second ignored, and a click at 2000 ms passes.
            activity.lastClickTime = nowTime;

            if (activity.hasFace) {
                BaseActivity.getCameraView(activity).takePicture();
            }else {
                Toast.makeText(activity, R.string.no_face_exist, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
