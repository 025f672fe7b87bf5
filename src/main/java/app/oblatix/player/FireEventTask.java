/*
 * Fires a named event with its data map on the player component when run, so the dispatch can be
 * posted to a handler or executor.
 */
package app.oblatix.player;

import com.ksyun.aiiot.app.uniapp.compenents.OblatixPlayerComponent;

import java.util.Map;

public class FireEventTask implements Runnable {

    public final OblatixPlayerComponent component;
    public final Map eventData;
    public final String eventName;

    public FireEventTask(OblatixPlayerComponent component, String eventName, Map eventData) {
        this.component = component;
        this.eventName = eventName;
        this.eventData = eventData;
    }

    @Override
    public void run() {
        component.fireEvent(eventName, eventData);
    }
}
