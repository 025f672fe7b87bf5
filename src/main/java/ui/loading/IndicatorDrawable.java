/*
 * Base for animated loading drawables. A subclass supplies draw(Canvas, Paint) and a list of
 * ValueAnimators. This class creates the animators on the first start(), attaches the update
 * listeners registered through putUpdateListener, and starts or ends them. Bounds are copied on
 * each change, so getWidth and getHeight give the current size. The shared paint starts as an
 * anti-aliased white fill and is passed to every frame.
 */
package ui.loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base indicator draw
 */
public abstract class IndicatorDrawable extends Drawable implements Animatable {
    /**
     * A zero-size rect used until the first bounds change, so width and height read 0.
     */
    public static final Rect EMPTY_BOUNDS = new Rect();

    /**
     * Becomes true once onCreateAnimators has run, so the animators are built only once.
     */
    public boolean               initialized;
    /**
     * Listeners are kept apart from the animators and attached only in startAnimators.
     * stopAnimators strips them, and each start adds them back.
     */
    public HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> updateListeners = new HashMap<>();
    public int alpha = 0xFF;
    public Rect bounds = EMPTY_BOUNDS;
    public Paint paint = new Paint();

    public ArrayList<ValueAnimator> animators;

    public IndicatorDrawable() {
        super();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public void setColor(int color){
        paint.setColor(color);
    }
    public int getHeight() {
        return bounds.height();
    }

    public int getWidth() {
        return bounds.width();
    }
    public final boolean isStarted() {
        // Returns the state of the first animator only; an empty list gives false.
        for (ValueAnimator animator : animators) {
            return animator.isStarted();
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, paint);
    }

    public void invalidate() {
        invalidateSelf();
    }

    /**
     * Needs animators to be non-null, which start() ensures before calling.
     */
    public final void startAnimators() {
        for (int i = 0; i < animators.size(); i++) {
            ValueAnimator animator = animators.get(i);
            ValueAnimator.AnimatorUpdateListener updateListener = updateListeners.get(animator);
            if (updateListener != null) {
                animator.addUpdateListener(updateListener);
            }
            animator.start();
        }
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    public final void stopAnimators() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                if (animator != null && animator.isStarted()) {
                    // Listeners are removed before end(), so the final value that end() jumps to
                    // is not written into the dot arrays.
                    animator.removeAllUpdateListeners();
                    animator.end();
                }
            }
        }
    }

    @Override
    public boolean isRunning() {
        // Same first-animator rule as isStarted. It throws if called before start() has created
        // the animators.
        for (ValueAnimator animator : animators) {
            return animator.isRunning();
        }
        return false;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The rect is copied rather than kept, so later changes to the drawable's own bounds
        // object do not move the drawing.
        updateBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        // Translucent, because the dots' alpha changes while they animate.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // Creates the animators if needed, returns if they are already started, and otherwise
        // starts them and requests a redraw.
        ensureAnimators();

        if (animators == null) {
            return;
        }

        // Starting twice would add each update listener a second time, since addUpdateListener
        // does not skip duplicates.
        if (isStarted()) {
            return;
        }
        startAnimators();

        invalidateSelf();
    }

    @Override
    public void stop() {
        stopAnimators();
    }

    public final void ensureAnimators() {
        if (!initialized) {
            // onCreateAnimators runs at most once per drawable.
            animators = onCreateAnimators();
            initialized = true;
        }
    }


    /**
     * Only records the pairing; the listener is attached when the animators start.
     */
    public void putUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener updateListener) {
        updateListeners.put(animator, updateListener);
    }

    public void updateBounds(Rect bounds) {
        setDrawBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    public void setDrawBounds(int left, int top, int right, int bottom) {
        this.bounds = new Rect(left, top, right, bottom);
    }

    // Subclasses draw one frame and create the animators

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract ArrayList<ValueAnimator> onCreateAnimators();

}
