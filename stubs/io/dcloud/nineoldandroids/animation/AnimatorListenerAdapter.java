// Stand-in for the DCloud runtime's copy of NineOldAndroids (not served): an animation's listener.
package io.dcloud.nineoldandroids.animation;

public abstract class AnimatorListenerAdapter {
    /** Called when the animation ends, also when it is cancelled. */
    public void onAnimationEnd(Animator animation) {
    }
}
