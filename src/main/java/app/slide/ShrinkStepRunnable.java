/*
 * One delayed tick of SlideMaskView's shrink animation, carrying all the arguments of the step
 * that posted it. When run, it redraws the view with the clip rectangle that step set. It then
 * fires the JavaScript callback if this was the final step, or runs the next step with step + 1,
 * which posts a new instance.
 */
package app.slide;

import io.dcloud.common.DHInterface.IWebview;

public class ShrinkStepRunnable implements Runnable {
    public final SlideMaskView owner;
    /**
     * 1-based index of the step that posted this tick; lastStep holds the frames count.
     */
    public final int step;
    public final int lastStep;
    public final IWebview webview;
    public final String callbackId;
    public final int left;
    public final int right;
    public final int top;
    public final int bottom;
    public final int stepDelay;
    public final int stepHeight;
    public final int remainder;

    public ShrinkStepRunnable(SlideMaskView owner, int step, int lastStep, IWebview webview, String callbackId, int left, int right, int top, int bottom, int stepDelay, int stepHeight, int remainder) {
        this.owner = owner;
        this.step = step;
        this.lastStep = lastStep;
        this.webview = webview;
        this.callbackId = callbackId;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.stepDelay = stepDelay;
        this.stepHeight = stepHeight;
        this.remainder = remainder;
    }

    @Override
    public void run() {
        // Invalidates first so the clip set by the posting step is drawn, including on the final
        // tick.
        this.owner.invalidate();
        if (this.step == this.lastStep) {
            SlideMaskView.execCallbackOn(this.owner, this.webview, this.callbackId);
        } else {
            SlideMaskView.shrinkStepOn(this.owner, this.webview, this.callbackId, this.left, this.right, this.top, this.bottom, this.stepDelay, this.stepHeight, this.lastStep, this.remainder, this.step + 1);
        }
    }
}
