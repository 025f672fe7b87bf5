/*
 * Starts two-way voice talk on the component's player when run, closing playback sound first. It
 * does nothing if no player exists yet.
 */
package app.oblatix.player;

import com.ksyun.aiiot.app.uniapp.compenents.OblatixPlayerComponent;

public class StartVoiceTalkTask implements Runnable {
    public final OblatixPlayerComponent component;

    public StartVoiceTalkTask(OblatixPlayerComponent component) {
        this.component = component;
    }

    @Override
    public void run() {
        if (component.player != null) {
            component.player.closeSound();
            component.player.startVoiceTalk();
        }
    }
}
