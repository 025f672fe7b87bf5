// Stand-in for the DCloud runtime's drag handler of a page frame (not served; its name as the runtime ships it).
// It drags a frame only when the page set up a drag for it, which no page here does: it takes no touch.
package io.dcloud.common.core.ui;

import android.content.Context;
import android.view.MotionEvent;

import io.dcloud.common.adapter.ui.AdaFrameView;

public class g_2 {
    public g_2(AdaFrameView frameView, Context context) {
    }

    /** Whether a drag starts with this touch (intercept). */
    public boolean a(MotionEvent event) {
        return false;
    }

    /** Handles a touch of a drag under way. */
    public boolean c(MotionEvent event) {
        return false;
    }
}
