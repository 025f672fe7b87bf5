/*
 * Second stage of the SlideProgressBar creep chain: when the first animation ends on a bar that is
 * not stopped, it starts a 2-second run toward 70 percent that hands off to ProgressLoopListener
 * and reuses the same interpolator.
 */
package app.slide;

import android.view.animation.Interpolator;

import io.dcloud.nineoldandroids.animation.Animator;
import io.dcloud.nineoldandroids.animation.AnimatorListenerAdapter;

public class ProgressCreepListener extends AnimatorListenerAdapter {
    public final Interpolator interpolator;
    public final SlideProgressBar owner;

    public ProgressCreepListener(SlideProgressBar slideProgressBar, Interpolator interpolator) {
        this.owner = slideProgressBar;
        this.interpolator = interpolator;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // stop() sets stopped before cancelling, so the end event from a cancelled animation does
        // not restart the chain.
        if (!this.owner.stopped) {
            this.owner.animator = SlideProgressBar.createAnimatorFor(this.owner, 70, 2000, this.interpolator, new ProgressLoopListener(this));
            this.owner.animator.start();
        }
    }
}
