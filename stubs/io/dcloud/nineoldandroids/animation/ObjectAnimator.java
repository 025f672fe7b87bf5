// Stand-in for the DCloud runtime's copy of NineOldAndroids (not served): animates a property of an object, run
// by the platform's android.animation.ObjectAnimator.
package io.dcloud.nineoldandroids.animation;

import android.view.animation.Interpolator;

public final class ObjectAnimator extends Animator {
    private final android.animation.ObjectAnimator animator;

    private ObjectAnimator(android.animation.ObjectAnimator animator) {
        this.animator = animator;
    }

    public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
        return new ObjectAnimator(android.animation.ObjectAnimator.ofFloat(target, propertyName, values));
    }

    public static ObjectAnimator ofInt(Object target, String propertyName, int... values) {
        return new ObjectAnimator(android.animation.ObjectAnimator.ofInt(target, propertyName, values));
    }

    public ObjectAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void addListener(AnimatorListenerAdapter listener) {
        // Only the end is passed on, whereas NineOldAndroids also tells a listener of the start, a
        // cancel and each repeat.
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                listener.onAnimationEnd(ObjectAnimator.this);
            }
        });
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void cancel() {
        animator.cancel();
    }
}
