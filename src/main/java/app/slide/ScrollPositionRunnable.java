/*
 * Works like ScrollPositionCheckRunnable: when run, it feeds the owner's current getScrollX value
 * into handleScrollPosition.
 */
package app.slide;

public class ScrollPositionRunnable implements Runnable {
    public final SlideViewBase owner;

    public ScrollPositionRunnable(SlideViewBase slideViewBase) {
        this.owner = slideViewBase;
    }

    @Override
    public void run() {
        this.owner.handleScrollPosition(this.owner.getScrollX());
    }
}
