/*
 * Copies each animated alpha frame into the target's alphas slot for index, then redraws, so that
 * dot fades in step with its animator.
 */
package ui.loading;

import android.animation.ValueAnimator;

public class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener{
    public final int index;
    public final BallPulseIndicator target;


    public AlphaUpdateListener(BallPulseIndicator target, int index){
        this.target = target;
        this.index = index;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        target.alphas[index] = (int) animation.getAnimatedValue();
        target.invalidate();
    }
}
