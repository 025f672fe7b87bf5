// Stand-in for the DCloud runtime's page frame (not served): holds the frame's options and hands the frame's
// events on to the page (kept in events, each [name, data], for the start script or a test).
package io.dcloud.common.adapter.ui;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.dcloud.common.adapter.util.ViewOptions;

public class AdaFrameView {
    public boolean interceptTouchEvent = true;
    public boolean isTouchEvent;
    public final List<Object[]> events = Collections.synchronizedList(new ArrayList<>());
    private final ViewOptions options;

    public AdaFrameView(ViewOptions options) {
        this.options = options;
    }

    public ViewOptions obtainFrameOptions() {
        return options;
    }

    /** Draws what the frame itself shows beneath its views: nothing here (the page's views draw themselves). */
    public void paint(Canvas canvas) {
    }

    public void onDrawAfter(Canvas canvas) {
    }

    public void onConfigurationChanged() {
    }

    public void dispatchFrameViewEvents(String event, Object data) {
        events.add(new Object[]{event, data});
    }
}
