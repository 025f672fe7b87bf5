/*
 * Handles the back button on the splash view: a click finishes the context when it is an Activity
 * and does nothing for any other kind of context.
 */
package uni.bridge;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class SplashBackListener implements View.OnClickListener {
    public final SplashViewProvider splashProvider;
    public final Context context;

    public SplashBackListener(SplashViewProvider splashProvider, Context context) {
        this.splashProvider = splashProvider;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (this.context instanceof Activity) {
            ((Activity) this.context).finish();
        }
    }

}
