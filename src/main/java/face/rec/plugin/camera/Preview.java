package face.rec.plugin.camera;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * The surface the camera preview is shown on. Its callback hears when the surface is there and sized, so the
 * camera can be attached to it.
 */
public class Preview implements SurfaceHolder.Callback {

    public interface Callback {
        void onPreviewReady();
    }

    public final SurfaceView surfaceView;
    /**
     * Read at each surfaceChanged only. Set it before the surface gets its size, or check ready
     * instead.
     */
    public Callback callback;
    public boolean ready = false;

    /**
     * The view is added to parent at full size right away. The camera may attach only after
     * surfaceChanged reports a size.
     */
    public Preview(Context context, ViewGroup parent) {
        surfaceView = new SurfaceView(context);
        parent.addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceView.getHolder();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Set before the callback so the callback sees ready as true. This runs again on every
        // resize.
        ready = true;
        if (callback != null) {
            callback.onPreviewReady();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the callback is not told.
        ready = false;
    }
}
