/*
 * Writes each animated scale frame into the target's scales slot for index through the static
 * accessor, then redraws, so the next draw shows that dot at its new size.
 */
package ui.loading;

import android.animation.ValueAnimator;

public class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener{
    public final int index;
    public final BallPulseIndicator target;


    public ScaleUpdateListener(BallPulseIndicator target, int index){
        this.target = target;
        this.index = index;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        BallPulseIndicator.scales(target)[index] = (float) animation.getAnimatedValue();
        target.invalidate();
    }
}
