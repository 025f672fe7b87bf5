/*
 * Frame-level container that paints an AdaFrameView's content, an optional white fill and a mask
 * colour, routes touches between its children, a g_2 helper and mask-tap detection, and runs a
 * scripted shrink effect. startSlide parses JSON options into a region and step sizes, then
 * shrinkStep and ShrinkStepRunnable alternate through posted ticks, each one extending clipRegion
 * downward, and dispatchDraw cuts that area out of the drawing. shrinking is the shared flag:
 * reset and a configuration change clear it, and the next step then ends the chain by firing the
 * callback. Bounce state changes reach the frame view through SlideBounceDispatcher.
 */
package app.slide;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.view.MotionEvent;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.ui.AdaFrameView;
import io.dcloud.common.adapter.util.ViewOptions;
import io.dcloud.common.core.ui.g_2;
import io.dcloud.common.util.JSUtil;
import io.dcloud.common.util.PdrUtil;

import org.json.JSONObject;

public class SlideMaskView extends SlideViewBase {
    /**
     * Helper built on the frame view; the boolean results of its a and c calls decide touch
     * interception and handling below.
     */
    public g_2 drag;
    public AdaFrameView frameView = null;
    public ViewOptions frameOptions = null;
    public IApp app = null;
    /**
     * Within one masked gesture, whether events also go to onTouchEvent; it is cleared on each
     * ACTION_DOWN and stays true once drag.a returns true.
     */
    public boolean intercepting = false;
    /**
     * True while a shrink runs; clearing it makes the next pending step fire the callback and
     * stop.
     */
    public boolean shrinking;
    /**
     * Area that dispatchDraw excludes from drawing; null means nothing is cut out.
     */
    public RectF clipRegion;
    public String callbackId;
    /**
     * Region insets in screen pixels; they keep their earlier values when a later startSlide call
     * has no region.
     */
    public int regionLeft;
    public int regionTop;
    public int regionRight;
    public int regionBottom;
    /**
     * Whether the current gesture can still count as a mask tap.
     */
    public boolean tapPending = true;
    public float downX;
    public float downY;

    public SlideMaskView(Context context, AdaFrameView adaFrameView, IApp iApp) {
        super(context);
        this.drag = new g_2(adaFrameView, context);
        this.frameView = adaFrameView;
        this.app = iApp;
        this.frameOptions = adaFrameView.obtainFrameOptions();
        // Sends state changes from SlideViewBase to the frame view as slideBounce events.
        setOnStateChangeListener(new SlideBounceDispatcher(this));
    }

    /**
     * Static bridge that lets ShrinkStepRunnable reach the instance method.
     */
    public static void execCallbackOn(SlideMaskView view, IWebview webview, String callbackId) {
        view.execCallback(webview, callbackId);
    }

    public void reset() {
        // Stops a running shrink and removes the cut-out; a pending step then fires the callback
        // instead of continuing.
        this.shrinking = false;
        this.clipRegion = null;
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The save is restored after the children draw, so the clip covers the white fill, the
        // frame paint and the children, but not the mask colour or onDrawAfter.
        canvas.save();
        if (this.clipRegion != null) {
            canvas.clipRect(this.clipRegion, Region.Op.DIFFERENCE);
        }
        // White is filled only when options exist and carry mUniNViewJson, and have no tab
        // background, background, transparency or mask.
        if (!(this.frameOptions == null || this.frameOptions.isTabHasBg() || this.frameOptions.hasBackground() || this.frameOptions.isTransparent() || this.frameOptions.hasMask() || this.frameOptions.mUniNViewJson == null)) {
            canvas.drawColor(Color.WHITE);
        }
        this.frameView.paint(canvas);
        // An exception from the children or the after-draw hook is swallowed and skips the
        // remaining drawing steps for this frame.
        try {
            super.dispatchDraw(canvas);
            canvas.restore();
            if (this.frameOptions != null && this.frameOptions.hasMask()) {
                canvas.drawColor(this.frameOptions.maskColor);
            }
            this.frameView.onDrawAfter(canvas);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        try {
            // When the frame view does not intercept, the event is reported unhandled and the
            // children never see it.
            if (!this.frameView.interceptTouchEvent) {
                return false;
            }
            // With a mask, every event is consumed and the children get none: tap detection runs
            // first, then drag.a is polled until it returns true, and after that the rest of the
            // gesture also goes to onTouchEvent.
            if (this.frameOptions != null && this.frameOptions.hasMask()) {
                handleMaskTouch(motionEvent);
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    this.intercepting = false;
                }
                if (!this.intercepting) {
                    this.intercepting = this.drag.a(motionEvent);
                }
                if (this.intercepting) {
                    onTouchEvent(motionEvent);
                }
                return true;
            } else if (this.frameOptions == null || !this.frameOptions.hasBackground()) {
                return super.dispatchTouchEvent(motionEvent);
            } else {
                super.dispatchTouchEvent(motionEvent);
                return true;
            }
        } catch (Exception e) {
            // Any failure is reported as unhandled.
            e.printStackTrace();
            return false;
        }
    }

    public g_2 getDrag() {
        return this.drag;
    }

    public AdaFrameView getFrameView() {
        return this.frameView;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.frameView.onConfigurationChanged();
        // Clearing shrinking makes the next queued step fire the callback and end; the current
        // clip region stays until reset.
        if (this.shrinking) {
            this.shrinking = false;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.clipRegion != null) {
            canvas.save();
            canvas.clipRect(this.frameOptions.left, this.frameOptions.top, this.frameOptions.left + this.frameOptions.width, this.frameOptions.top + this.frameOptions.height);
            canvas.restore();
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // The children lose the gesture as soon as drag.a returns true; otherwise the default rule
        // applies.
        return !this.drag.a(motionEvent) ? super.onInterceptTouchEvent(motionEvent) : true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // drag.c runs on every event before the transparency check, so it sees the touch even when
        // its result is ignored.
        boolean dragHandled = this.drag.c(motionEvent);
        if (this.frameOptions.isTransparent()) {
            return super.onTouchEvent(motionEvent);
        }
        // Otherwise the event is claimed when the frame view flags touch handling or drag.c
        // returned true.
        if ((this.frameView != null && this.frameView.isTouchEvent) || dragHandled) {
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public String toString() {
        return this.frameView != null ? this.frameView.toString() : super.toString();
    }

    /**
     * Static bridge that ShrinkStepRunnable uses to run the next step.
     */
    public static void shrinkStepOn(SlideMaskView view, IWebview webview, String callbackId, int left, int right, int top, int bottom, int stepDelay, int stepHeight, int frames, int remainder, int step) {
        view.shrinkStep(webview, callbackId, left, right, top, bottom, stepDelay, stepHeight, frames, remainder, step);
    }

    public void startSlide(IWebview webview, String options, String callbackId) {
        // Without frame options nothing animates and the callback fires right away.
        if (this.frameOptions != null) {
            this.callbackId = callbackId;
            try {
                JSONObject json = new JSONObject(options);
                String type = json.optString("type");
                // Defaults are 200 ms spread over 12 frames.
                int duration = json.optInt("duration", 200);
                int frames = json.optInt("frames", 12);
                JSONObject region = json.optJSONObject("region");
                if (region != null) {
                    // Left and right are converted against the frame width and top and bottom
                    // against its height, using the frame's webview scale.
                    this.regionLeft = PdrUtil.convertToScreenInt(region.optString("left"), this.frameOptions.width, 0, this.frameOptions.mWebviewScale);
                    this.regionRight = PdrUtil.convertToScreenInt(region.optString("right"), this.frameOptions.width, 0, this.frameOptions.mWebviewScale);
                    this.regionTop = PdrUtil.convertToScreenInt(region.optString("top"), this.frameOptions.height, 0, this.frameOptions.mWebviewScale);
                    this.regionBottom = PdrUtil.convertToScreenInt(region.optString("bottom"), this.frameOptions.height, 0, this.frameOptions.mWebviewScale);
                }
                // Example: duration 200 over 12 frames gives a stepDelay of 16 ms; a height of
                // 1000 with region top 100, frame top 0 and bottom 0 leaves 900 px, so stepHeight
                // is 75 and remainder 0, while 910 px gives 75 and 10. A frames value of 0 throws
                // here and is caught below.
                int stepDelay = duration / frames;
                int stepHeight = (this.frameOptions.height - (this.regionTop + this.frameOptions.top + this.regionBottom)) / frames;
                int remainder = (this.frameOptions.height - (this.regionTop + this.frameOptions.top + this.regionBottom)) - (stepHeight * frames);
                // Only type "shrink" starts an animation; any other type returns without calling
                // back.
                if (!TextUtils.isEmpty(type) && type.equals("shrink")) {
                    this.shrinking = true;
                    // Starts at step 1, with the cut-out's top at the region top plus the frame's
                    // top offset.
                    shrinkStep(webview, callbackId, this.regionLeft, this.regionRight, this.regionTop + this.frameOptions.top, this.frameOptions.height - this.regionBottom, stepDelay, stepHeight, frames, remainder, 1);
                }
            } catch (Exception e) {
                // Bad JSON or a zero frame count ends up here, and the callback is still
                // completed.
                e.printStackTrace();
                execCallback(webview, callbackId);
            }
        } else {
            execCallback(webview, callbackId);
        }
    }

    // Fires "maskClick" when the finger is released close to where it went down.
    public final void handleMaskTouch(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.tapPending = true;
            this.downX = motionEvent.getX();
            this.downY = motionEvent.getY();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            // A tap needs both axes within 10 px at ACTION_UP. ACTION_MOVE clears tapPending as
            // soon as either axis exceeds 10 px.
            if (this.tapPending && Math.abs(this.downX - x) <= 10.0f && Math.abs(this.downY - y) <= 10.0f) {
                this.frameView.dispatchFrameViewEvents("maskClick", null);
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            if (this.tapPending && (Math.abs(this.downX - x) > 10.0f || Math.abs(this.downY - y) > 10.0f)) {
                this.tapPending = false;
            }
        }
    }

    public final void execCallback(IWebview webview, String callbackId) {
        // A null or empty id means no callback; otherwise it reports JSUtil.OK with a null
        // message.
        if (!TextUtils.isEmpty(callbackId)) {
            JSUtil.execCallback(webview, callbackId, null, JSUtil.OK, false, false);
        }
    }

    // Grows the clipped-out region by one step and schedules the next step.
    public final void shrinkStep(IWebview webview, String callbackId, int left, int right, int top, int bottom, int stepDelay, int stepHeight, int frames, int remainder, int step) {
        // A cleared flag ends the chain here and still answers the caller's callback.
        if (!this.shrinking) {
            execCallback(webview, callbackId);
            return;
        }
        if (this.clipRegion == null) {
            this.clipRegion = new RectF();
        }
        this.clipRegion.left = left;
        // right is an inset, so the cut-out's right edge is measured back from the frame width.
        this.clipRegion.right = this.frameOptions.width - right;
        this.clipRegion.top = top;
        // The final step adds the remainder so the bottom lands at top plus the full shrink
        // height. Example: top 100, stepHeight 75, 12 frames, remainder 10: step 11 ends at 925
        // and step 12 at 1010.
        if (step == frames) {
            this.clipRegion.bottom = (step * stepHeight) + top + remainder;
        } else {
            this.clipRegion.bottom = (step * stepHeight) + top;
        }
        // Nothing is invalidated here; the posted runnable does that after stepDelay ms.
        postDelayed(new ShrinkStepRunnable(this, step, frames, webview, callbackId, left, right, top, bottom, stepDelay, stepHeight, remainder), stepDelay);
    }
}
