package app.slide;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Container of a page frame that can be slid sideways (scrolled): each new position is reported to its state
 * listener, "slide" with the offset in pixels while it is moved away, "reset" once it is back at 0.
 */
public class SlideViewBase extends FrameLayout {

    public interface SlideStateListener {
        void onStateChange(String status, String offset);
    }

    public SlideStateListener stateListener;
    public int reportedX;

    public SlideViewBase(Context context) {
        super(context);
    }

    public void setOnStateChangeListener(SlideStateListener listener) {
        this.stateListener = listener;
    }

    public static SlideStateListener getStateListener(SlideViewBase view) {
        return view.stateListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Read once the scroll has been applied, so a run of scrolls in one pass is reported at its end.
        post(new ScrollPositionRunnable(this));
    }

    public void handleScrollPosition(int scrollX) {
        // Only a changed position is reported, and only while a listener is set. A change seen
        // with no listener is not recorded, so it is reported later once a listener is set.
        if (scrollX != this.reportedX && this.stateListener != null) {
            this.reportedX = scrollX;
            // This is posted again, so the listener runs on a later pass of the UI thread. The
            // offset is the decimal text, for example "-120".
            post(new DispatchEventRunnable(this, scrollX == 0 ? "reset" : "slide", String.valueOf(scrollX)));
        }
    }
}
