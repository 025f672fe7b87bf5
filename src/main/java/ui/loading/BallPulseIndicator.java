/*
 * Draws three dots in a row and pulses them. Each dot has one scale animator (1 to 0.75 to 1) and
 * one alpha animator (255 to 0x33 to 255), each 700 ms. Their listeners write into scales and
 * alphas, and draw reads those arrays on every frame.
 */
package ui.loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class BallPulseIndicator extends IndicatorDrawable {

    public float scales[] = {1, 1, 1};
    public int alphas[] = {255, 255, 255};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float circleSpacing = 4;
        // Three diameters plus two 4-px gaps fill the width. For example, width 100 gives radius
        // (100 - 8) / 6 ≈ 15.33.
        float radius = (getWidth() - circleSpacing * 2) / 6;
        // x is the first dot's centre, one diameter plus a gap left of the middle. With width 100
        // that is 50 - 34.67 ≈ 15.33, the radius, so the first dot touches the left edge.
        float x = getWidth() / 2 - (radius * 2 + circleSpacing);
        float y = getHeight() / 2;
        for (int i = 0; i < 3; i++) {
            // Saving and restoring the canvas keeps one dot's translate and scale from carrying
            // over to the next dot.
            canvas.save();
            float translateX = x + radius * 2 * i + circleSpacing * i;
            canvas.translate(translateX, y);
            canvas.scale(scales[i], scales[i]);
            paint.setAlpha(alphas[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    /**
     * Static accessor that ScaleUpdateListener uses to write into scales.
     */
    public static float[] scales(BallPulseIndicator view) {
        return view.scales;
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // The outer dots start 350 ms after the middle one, so the middle dot pulses first.
        long[] delays = new long[]{350, 0, 350};
        for (int i = 0; i < 3; i++) {
            final int index = i;

            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.75f,1);
            scaleAnim.setDuration(700);
            // These run until stopAnimators ends them.
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            putUpdateListener(scaleAnim, new ScaleUpdateListener(this, index));

            ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 0x33, 255);
            alphaAnim.setDuration(700);
            alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnim.setStartDelay(delays[i]);
            putUpdateListener(alphaAnim, new AlphaUpdateListener(this,index));

            animators.add(scaleAnim);
            animators.add(alphaAnim);
        }
        return animators;
    }
}
