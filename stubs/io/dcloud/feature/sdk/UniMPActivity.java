// Stand-in for the DCloud SDK's mini-program screen (not served): shows the program (its name and page), with the
// splash view of the class openUniMP was given on top until the program has loaded (a second). Leaving the screen
// closes the program, unless the app hid it.
package io.dcloud.feature.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;

public class UniMPActivity extends Activity {
    static final long LOAD_MILLIS = 1000;
    RunningUniMP program;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        program = DCUniMPSDK.getInstance().running;
        program.screen = this;
        FrameLayout frame = new FrameLayout(this);
        TextView page = new TextView(this);
        page.setText(program.name + "\n" + program.page);
        frame.addView(page);
        setContentView(frame);
        String splashClass = getIntent().getStringExtra("splash");
        if (splashClass != null) {
            try {
                IDCUniMPAppSplashView splash = (IDCUniMPAppSplashView) Class.forName(splashClass).newInstance();
                frame.addView(splash.getSplashView(this, program.appid,
                        DCUniMPSDK.getInstance().runPath(program.appid).getPath(), null));
                frame.postDelayed(() -> splash.onCloseSplash(frame), LOAD_MILLIS);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (program.screen == this) {
            program.onScreenGone();
        }
    }
}
