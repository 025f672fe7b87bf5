/*
 * A Runnable that keeps the ParamsActivity given to its constructor; its run method has an empty
 * body.
 */
package app.priretro.callback;

import com.velberia.video_intercom_sdk_plugin.ui.ParamsActivity;

public class ParamsActivityRunnable implements Runnable {
    public final ParamsActivity activity;

    public ParamsActivityRunnable(ParamsActivity pa) {
        this.activity = pa;
    }

    @Override
    public void run() {
    }
}
