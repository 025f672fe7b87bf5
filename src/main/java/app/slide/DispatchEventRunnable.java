/*
 * Deferred call that, when run, passes the stored status and offset strings to the state listener
 * it gets from the owning SlideViewBase through the static getStateListener.
 */
package app.slide;

public class DispatchEventRunnable implements Runnable {
    public final SlideViewBase owner;
    public final String status;
    public final String offset;

    public DispatchEventRunnable(SlideViewBase slideViewBase, String status, String offset) {
        this.owner = slideViewBase;
        this.status = status;
        this.offset = offset;
    }

    @Override
    public void run() {
        SlideViewBase.getStateListener(this.owner).onStateChange(this.status, this.offset);
    }
}
