/*
 * Listens to the fade-out animation and zeroes the bar's progress when the fade ends, so the
 * invisible bar is empty for the next startCreep.
 */
package app.slide;

import io.dcloud.nineoldandroids.animation.Animator;
import io.dcloud.nineoldandroids.animation.AnimatorListenerAdapter;

public class ProgressResetListener extends AnimatorListenerAdapter {
    public final SlideProgressBar owner;

    public ProgressResetListener(SlideProgressBar slideProgressBar) {
        this.owner = slideProgressBar;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.owner.setProgress(0);
    }
}
