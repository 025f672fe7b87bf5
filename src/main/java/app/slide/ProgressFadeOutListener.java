/*
 * Last step of the stop sequence of a SlideProgressBar: when the run to 100 percent ends, it
 * starts the fade-out, but only while the bar is still marked stopped.
 */
package app.slide;

import io.dcloud.nineoldandroids.animation.Animator;
import io.dcloud.nineoldandroids.animation.AnimatorListenerAdapter;

public class ProgressFadeOutListener extends AnimatorListenerAdapter {
    public final SlideProgressBar owner;

    public ProgressFadeOutListener(SlideProgressBar slideProgressBar) {
        this.owner = slideProgressBar;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // startCreep clears stopped, so a creep started before this end skips the fade.
        if (this.owner.stopped) {
            SlideProgressBar.finishFade(this.owner);
        }
    }
}
