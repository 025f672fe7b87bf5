/*
 * Fades a ProgressView by lowering its alpha by 5 on each run and reposting itself every 5 ms,
 * then detaches the view from its parent once alpha reaches zero or below.
 */
package app.slide;

import android.view.ViewGroup;

public class FadeOutRunnable implements Runnable {
    public final ProgressView view;

    public FadeOutRunnable(ProgressView progressView) {
        this.view = progressView;
    }

    @Override
    public void run() {
        // Example: starting from 255, the 51st run reaches 0 and ends the loop.
        this.view.alpha -= 5;
        if (this.view.alpha > 0) {
            this.view.postDelayed(this, 5);
        } else {
            ViewGroup viewGroup = (ViewGroup) this.view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(this.view);
            }
        }
        // Redraws on every pass, including the last one, so each alpha change is shown.
        this.view.invalidate();
    }
}
