/*
 * Moves a ProgressView's drawn progress toward its webview progress by a tenth of the gap, clamped
 * to 1..10, and reposts every 5 ms until it catches up, then starts the fade once the target has
 * reached the maximum.
 */
package app.slide;

public class ProgressStepRunnable implements Runnable {
    public final ProgressView view;

    public ProgressStepRunnable(ProgressView progressView) {
        this.view = progressView;
    }

    @Override
    public void run() {
        int step;
        // Example: target 80 and current 20 give 6; a gap of 150 gives 15, clamped to 10; a gap of
        // 5 gives 0, raised to 1.
        int rawStep = (this.view.webviewProgress - this.view.curProgress) / 10;
        if (rawStep > 10) {
            step = 10;
        } else if (rawStep < 1) {
            step = 1;
        } else {
            step = rawStep;
        }
        this.view.curProgress = step + this.view.curProgress;
        if (this.view.webviewProgress <= this.view.curProgress) {
            if (this.view.webviewProgress >= this.view.maxProgress) {
                this.view.fadeDisappear();
            }
        } else {
            this.view.postDelayed(this, 5);
        }
        this.view.invalidate();
    }
}
