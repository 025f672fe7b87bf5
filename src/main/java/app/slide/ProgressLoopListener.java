/*
 * Third stage of the creep chain: after the 70 percent animation ends on a running bar, it starts
 * a 50-second crawl toward 95 percent with no listener, so progress stalls there until stop()
 * takes it to 100.
 */
package app.slide;

import io.dcloud.nineoldandroids.animation.Animator;
import io.dcloud.nineoldandroids.animation.AnimatorListenerAdapter;

public class ProgressLoopListener extends AnimatorListenerAdapter {
    public final ProgressCreepListener owner;

    public ProgressLoopListener(ProgressCreepListener progressCreepListener) {
        this.owner = progressCreepListener;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // The bar is reached through the creep listener, which also holds the shared interpolator.
        SlideProgressBar slideProgressBar = this.owner.owner;
        if (!slideProgressBar.stopped) {
            slideProgressBar.animator = SlideProgressBar.createAnimatorFor(slideProgressBar, 95, 50000, this.owner.interpolator, null);
            slideProgressBar.animator.start();
        }
    }
}
