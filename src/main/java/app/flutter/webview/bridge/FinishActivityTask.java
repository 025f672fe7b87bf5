/*
 * Runnable that calls finish on the given activity when run, closing that screen.
 */
package app.flutter.webview.bridge;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

public class FinishActivityTask implements Runnable {

    public final FlutterWebActivity activity;

    public FinishActivityTask(FlutterWebActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
