/*
 * Runnable that hands a finished screenshot bitmap to the ScreenshotCallback registered for the
 * fragment, which is looked up through EmptyFragment.getCallback.
 */
package app.capture;

import android.graphics.Bitmap;

import com.velberia.video_intercom_sdk_plugin.utils.ScreenShotHelper;

/**
 * Forwards a captured bitmap to the fragment's registered callback.
 */
public class ResultDelivery implements Runnable {

    public final ScreenShotHelper.EmptyFragment fragment;
    public final Bitmap bitmap;

    public ResultDelivery(ScreenShotHelper.EmptyFragment fragment,
                          Bitmap bitmap) {
        this.fragment = fragment;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // This path only reports success; onError is never called from here.
        ScreenShotHelper.EmptyFragment.getCallback(fragment).onBitmap(bitmap);
    }
}
