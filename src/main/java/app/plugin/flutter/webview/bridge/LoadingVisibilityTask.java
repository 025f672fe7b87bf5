package app.plugin.flutter.webview.bridge;

import android.view.View;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

/**
 * Shows or hides the loading view. It must run on the UI thread.
 */
public class LoadingVisibilityTask implements Runnable {
    public final FlutterWebActivity activity;
    public final boolean visible;

    public LoadingVisibilityTask(FlutterWebActivity activity, boolean visible){
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void run() {
        // GONE rather than INVISIBLE, so the hidden loading view takes no space in the layout.
        FlutterWebActivity.getLoadingView(activity).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
