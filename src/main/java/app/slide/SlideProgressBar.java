/*
 * Horizontal progress bar that fakes load progress with chained animations: startCreep runs 0 to
 * 30 percent in 2 s, ProgressCreepListener then runs to 70 percent in 2 s, and
 * ProgressLoopListener crawls to 95 over 50 s. stop() cancels the running animation, animates to
 * 100 in 400 ms, and ProgressFadeOutListener then fades the view out over 1 s, after which
 * ProgressResetListener zeroes the progress. Each stage checks the stopped flag before continuing.
 */
package app.slide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

import io.dcloud.nineoldandroids.animation.AnimatorListenerAdapter;
import io.dcloud.nineoldandroids.animation.ObjectAnimator;

public class SlideProgressBar extends ProgressBar {
    /**
     * Set by stop() and cleared by startCreep; the listeners read it to decide whether to
     * continue.
     */
    public boolean stopped = false;
    /**
     * Alpha 0..255 used only when setColorInt builds the colour; it is separate from the view's
     * float alpha that fades.
     */
    public int alpha = 255;
    /**
     * The current progress animation, replaced at each stage so stop() can cancel it.
     */
    public ObjectAnimator animator;

    public SlideProgressBar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        // Progress runs 0..10000, so createAnimator multiplies percentages by 100.
        setMax(10000);
    }

    public static ObjectAnimator createAnimatorFor(SlideProgressBar slideProgressBar, int targetPercent, int duration, Interpolator interpolator, AnimatorListenerAdapter listener) {
        return slideProgressBar.createAnimator(targetPercent, duration, interpolator, listener);
    }

    public final void fadeOut() {
        // Animates the view's own float alpha, not the alpha field.
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        fadeAnimator.setDuration(1000);
        fadeAnimator.setInterpolator(new DecelerateInterpolator());
        fadeAnimator.addListener(new ProgressResetListener(this));
        fadeAnimator.start();
    }

    public void startCreep() {
        // Progress and visibility are reset before stopped is cleared, so a bar faded by an
        // earlier stop starts visible from zero.
        setProgress(0);
        setAlpha(1.0f);
        this.stopped = false;
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        // The same decelerate interpolator is passed on to the later creep stages.
        this.animator = createAnimator(30, 2000, decelerateInterpolator, new ProgressCreepListener(this, decelerateInterpolator));
        this.animator.start();
    }

    public void setAlphaInt(int alpha) {
        // Takes effect only at the next setColorInt call.
        this.alpha = alpha;
    }

    public void setColorInt(int color) {
        // Example: alpha 128 with colour 0xFF3366 gives 0x80FF3366.
        int argb = Color.argb(this.alpha, Color.red(color), Color.green(color), Color.blue(color));
        // The track is a fully transparent colour clipped at full level, so only the progress
        // layer shows.
        ClipDrawable backgroundClip = new ClipDrawable(new ColorDrawable(0), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        backgroundClip.setLevel(10000);
        ClipDrawable progressClip = new ClipDrawable(new ColorDrawable(argb), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        // One progress clip serves both the secondary and the primary progress layers.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundClip, progressClip, progressClip});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        setProgressDrawable(layerDrawable);
    }

    public static void finishFade(SlideProgressBar slideProgressBar) {
        slideProgressBar.fadeOut();
    }

    public void stop() {
        // A second stop() is ignored.
        if (!this.stopped) {
            // Set before cancel so the cancelled animation's end listener does not start another
            // creep stage.
            this.stopped = true;
            if (this.animator != null) {
                this.animator.cancel();
            }
            // Animates from the current progress to 100 percent; the fade starts only if the bar
            // is still stopped when this ends.
            this.animator = createAnimator(100, 400, new AccelerateInterpolator(), new ProgressFadeOutListener(this));
            this.animator.start();
        }
    }

    public final ObjectAnimator createAnimator(int targetPercent, int duration, Interpolator interpolator, AnimatorListenerAdapter listener) {
        // Starts from the current progress, so each stage continues where the last one left off.
        // Example: targetPercent 30 animates to 3000 of 10000.
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(this, "progress", getProgress(), targetPercent * 100);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(interpolator);
        // A null listener, as in the 95 percent crawl, ends the chain.
        if (listener != null) {
            progressAnimator.addListener(listener);
        }
        return progressAnimator;
    }
}
