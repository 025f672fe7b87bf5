/*
 * Deferred task that passes the owner's horizontal scroll offset to handleScrollPosition, reading
 * getScrollX when it runs, not when it was posted.
 */
package app.slide;

public class ScrollPositionCheckRunnable implements Runnable {
    public final SlideViewBase owner;

    public ScrollPositionCheckRunnable(SlideViewBase slideViewBase) {
        this.owner = slideViewBase;
    }

    @Override
    public void run() {
        this.owner.handleScrollPosition(this.owner.getScrollX());
    }
}
