package app.slide;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.ui.AdaFrameView;
import io.dcloud.common.adapter.util.ViewOptions;
import io.dcloud.feature.sdk.DCUniMPSDK;

/** A page frame of the mini-program runtime holding the slide widgets, for the start script (run) and the tests. */
public final class PageFrame {
    /**
     * Shared by all tests; each openIn replaces them.
     */
    public static AdaFrameView frame;
    public static SlideMaskView view;
    public static SlideProgressBar bar;
    /** The ids of the callbacks run in the page's web view. */
    public static final List<String> callbacks = Collections.synchronizedList(new ArrayList<>());
    /**
     * Only the callback id is recorded; message, status and keep are dropped.
     */
    public static final IWebview WEBVIEW = (callbackId, message, status, keep) -> callbacks.add(callbackId);

    private PageFrame() {
    }

    /** Opens a frame on the mini program's screen; options {top, width, height, maskColor "#AARRGGBB", transparent}. */
    public static void open(String options) throws Exception {
        openIn(DCUniMPSDK.getInstance().running().screen(), options);
    }

    public static void openIn(Activity activity, String json) throws Exception {
        JSONObject o = new JSONObject(json);
        ViewOptions options = new ViewOptions();
        // Missing fields give top 0, width 320, height 470, mask color 0 and not transparent.
        options.top = o.optInt("top");
        options.width = o.optInt("width", 320);
        options.height = o.optInt("height", 470);
        // parseColor takes #RRGGBB or #AARRGGBB and throws IllegalArgumentException on anything
        // else.
        options.maskColor = o.has("maskColor") ? Color.parseColor(o.getString("maskColor")) : 0;
        options.transparent = o.optBoolean("transparent");
        frame = new AdaFrameView(options);
        view = new SlideMaskView(activity, frame, null);
        bar = new SlideProgressBar(activity);
        bar.setColorInt(Color.BLUE);
        // The bar is 8 px tall across the mask view's full width.
        view.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        // Cleared last so ids from an earlier frame do not carry into this one's checks.
        callbacks.clear();
    }

    /** A finger goes down at (x, y), moves by (dx, dy), and is lifted back at (x + 2, y + 2). */
    public static void touch(int x, int y, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        // The lift lands near the start whatever dx and dy are, so only the move in between tells
        // a drag from a tap.
        int[][] steps = {{MotionEvent.ACTION_DOWN, x, y}, {MotionEvent.ACTION_MOVE, x + dx, y + dy}, {MotionEvent.ACTION_UP, x + 2, y + 2}};
        for (int[] s : steps) {
            // All three events share one time, so no delay separates down from up.
            MotionEvent event = MotionEvent.obtain(t, t, s[0], s[1], s[2], 0);
            view.dispatchTouchEvent(event);
            // Each event is recycled right after dispatch; the view must not keep it.
            event.recycle();
        }
    }

    public static void scroll(int x) {
        view.scrollTo(x, 0);
    }

    public static void slide(String options, String callbackId) {
        view.startSlide(WEBVIEW, options, callbackId);
    }

    /** The page starts (true) or finishes (false) loading. */
    public static void loading(boolean start) {
        if (start) {
            bar.startCreep();
        } else {
            bar.stop();
        }
    }

    /** What the page sees: the frame's events, the callbacks, the progress bar. */
    public static Map<String, Object> state() {
        List<Object> events = new ArrayList<>();
        // Copied under the list's own lock, giving a snapshot while it may still grow.
        synchronized (frame.events) {
            for (Object[] e : frame.events) {
                events.add(java.util.Arrays.asList(e));
            }
        }
        // Map.of rejects null values. callbacks is copied, so later additions do not change a
        // returned state.
        return Map.of("events", events, "callbacks", new ArrayList<>(callbacks), "progress", bar.getProgress(),
                "alpha", bar.getAlpha());
    }
}
