package com.ki.uni.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import ui.loading.BallPulseIndicator;
import ui.loading.IndicatorDrawable;
import ui.loading.IndicatorHider;
import ui.loading.IndicatorShower;

/**
 * Loading indicator: draws a BallPulseIndicator while it is visible. show() makes it appear after a short delay,
 * hide() keeps it up for a minimum time once shown.
 */
public class AVLoadingIndicatorView extends View {
    public static final long MIN_SHOW_TIME = 500;
    public static final long MIN_DELAY = 500;

    /**
     * -1 means no start time is recorded since the last show(), and hide() then removes the view
     * at once.
     */
    public long startTime = -1;
    public boolean postedHide;
    public boolean postedShow;
    public boolean dismissed;
    public final IndicatorDrawable indicator = new BallPulseIndicator();
    public final Runnable delayedHide = new IndicatorHider(this);
    public final Runnable delayedShow = new IndicatorShower(this);

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator.setCallback(this);
    }

    public static boolean isDismissed(AVLoadingIndicatorView view) {
        return view.dismissed;
    }

    public static void setPostedHide(AVLoadingIndicatorView view, boolean postedHide) {
        view.postedHide = postedHide;
    }

    public static void setStartTime(AVLoadingIndicatorView view, long startTime) {
        view.startTime = startTime;
    }

    public static void setPostedShow(AVLoadingIndicatorView view, boolean postedShow) {
        view.postedShow = postedShow;
    }

    /**
     * Cancels a pending hide and schedules the appearance after MIN_DELAY. A call made while one
     * is already pending does not reschedule it.
     */
    public void show() {
        startTime = -1;
        dismissed = false;
        removeCallbacks(delayedHide);
        postedHide = false;
        if (!postedShow) {
            postDelayed(delayedShow, MIN_DELAY);
            postedShow = true;
        }
    }

    public void hide() {
        dismissed = true;
        removeCallbacks(delayedShow);
        postedShow = false;
        // For example, shown at 1000 ms and hidden at 1200 ms gives 200, so the view goes after
        // another 300 ms.
        long shown = System.currentTimeMillis() - startTime;
        if (startTime == -1 || shown >= MIN_SHOW_TIME) {
            setVisibility(View.GONE);
        } else if (!postedHide) {
            postDelayed(delayedHide, MIN_SHOW_TIME - shown);
            postedHide = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The drawable fills the view inside its padding.
        indicator.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets the indicator's invalidations redraw this view.
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown also requires every ancestor to be visible, so the animation runs only while the
        // view can be seen.
        if (isShown()) {
            indicator.start();
        } else {
            indicator.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isShown()) {
            indicator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animation is stopped before the view leaves the window, so it does not keep running
        // off-screen.
        indicator.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        indicator.draw(canvas);
    }
}
