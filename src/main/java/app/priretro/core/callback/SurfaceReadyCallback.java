package app.priretro.core.callback;

import android.view.SurfaceHolder;

import com.velberia.video_intercom_sdk_plugin.ui.VideoActivity;

import app.capture.LogUtils;
import app.priretro.callback.PreviewStartTask;

/**
 * Starts the preview once the video surface exists, and stops it when the surface goes away.
 */
public class SurfaceReadyCallback implements SurfaceHolder.Callback {
    public final VideoActivity activity;

    public SurfaceReadyCallback(VideoActivity va) {
        this.activity = va;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.logVerbose(VideoActivity.TAG, "surfaceCreated");
        // A surface created while the activity is finishing or has no player is ignored, and no
        // preview starts.
        if (activity.isFinishing() || VideoActivity.getPlayer(activity) == null) {
            return;
        }
        // The preview starts from a posted task rather than inside this callback.
        VideoActivity.getHandler().post(new PreviewStartTask(activity));
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.logVerbose(VideoActivity.TAG, "surfaceChanged " + width + "x" + height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.logVerbose(VideoActivity.TAG, "surfaceDestroyed");
        // The streaming flag is cleared first, and it is cleared even when there is no player to
        // stop.
        VideoActivity.setStreaming(activity, false);
        if (VideoActivity.getPlayer(activity) != null) {
            VideoActivity.getPlayer(activity).stopRealPlay();
        }
    }
}
