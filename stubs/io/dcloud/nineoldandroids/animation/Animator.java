// Stand-in for the animation library inside the DCloud runtime (a copy of NineOldAndroids; not served).
package io.dcloud.nineoldandroids.animation;

public abstract class Animator {
    public abstract void start();

    public abstract void cancel();
}
