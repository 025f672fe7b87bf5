package app.slide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A page's load progress as a line along its top: curProgress steps toward webviewProgress (ProgressStepRunnable),
 * and once the page is loaded (maxProgress) the line fades out and takes itself off its parent (FadeOutRunnable).
 */
public class ProgressView extends View {
    public int alpha = 255;
    public int curProgress;
    public int webviewProgress;
    public int maxProgress = 100;
    public final Paint paint = new Paint();

    public ProgressView(Context context) {
        super(context);
        paint.setColor(Color.BLUE);
    }

    public void fadeDisappear() {
        post(new FadeOutRunnable(this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // alpha can drop below 0 while the view fades out, so it is clamped to 0 before painting.
        paint.setAlpha(Math.max(this.alpha, 0));
        // Width scales with progress and is capped at maxProgress. For example, 40 of 100 on a
        // 1080 px view draws 432 px.
        canvas.drawRect(0, 0, getWidth() * Math.min(this.curProgress, this.maxProgress) / (float) this.maxProgress, getHeight(), paint);
    }
}
