package app.capture;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * Drives a one-second tick that formats elapsed duration and writes it
 * to a {@link TextView} label. Formatting rules:
 * <ul>
 *     <li>&lt; 60 s: {@code 00:ss}</li>
 *     <li>&lt; 60 min: {@code MM:ss}</li>
 *     <li>otherwise: {@code HH:MM:ss}</li>
 * </ul>
 * {@link #start} begins counting and {@link #stop} cancels it.
 */
public class CallTimer {
    private static class TimerHandler extends Handler {
        public WeakReference<TextView> viewRef;
        /**
         * Elapsed time comes from this wall clock value, so changing the device clock shifts the
         * displayed time.
         */
        public final long startTime;
        public boolean cancelled = false;

        public TimerHandler(@NonNull WeakReference<TextView> viewRef) {
            this.startTime = System.currentTimeMillis();
            this.viewRef = viewRef;
            // The first tick comes after one second, so the label keeps its previous text until
            // then.
            sendEmptyMessageDelayed(1, 1000L);
        }

        public void cancel() {
            cancelled = true;
            // Removes the queued tick; the flag also stops a message already being handled from
            // scheduling another.
            removeMessages(1);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (cancelled) {
                return;
            }

            if (viewRef == null) {
                return;
            }
            TextView handlerView = viewRef.get();
            if (handlerView == null) {
                return;
            }
            // Whole seconds, rounded down; 3725 s becomes hour 1, min 2, sec 5, shown as 01:02:05.
            final long used = (System.currentTimeMillis() - startTime) / 1000;
            long second = 0;
            if (used < 60) {
                second = used;
                String secondStr = second < 10 ? "0" + second : String.valueOf(second);
                handlerView.setText("00:" + secondStr);
            } else {
                long min;
                min = used / 60;
                second = used % 60;
                if (min < 60) {
                    String minStr = min < 10 ? "0" + min : String.valueOf(min);
                    String secondStr = second < 10 ? "0" + second : String.valueOf(second);
                    handlerView.setText(minStr + ":" + secondStr);
                } else {
                    long hour = min / 60;
                    min = min % 60;
                    String hourStr = hour < 10 ? "0" + hour : String.valueOf(hour);
                    String minStr = min < 10 ? "0" + min : String.valueOf(min);
                    String secondStr = second < 10 ? "0" + second : String.valueOf(second);
                    handlerView.setText(hourStr + ":" + minStr + ":" + secondStr);
                }
            }
            // Rescheduled only after a successful update, so the tick ends for good once the view
            // is collected.
            sendEmptyMessageDelayed(1, 1000L);
        }
    }

    public TimerHandler timer;

    /**
     * Starts a new formatting clock for the given view. A null view is ignored.
     *
     * @param timerView label to write formatted duration into
     */
    public void start(TextView timerView) {
        if (timerView == null) {
            return;
        }
        WeakReference<TextView> viewRef = new WeakReference<>(timerView);
        // An earlier clock is stopped first, so only one writes the label.
        stop();
        timer = new TimerHandler(viewRef);
    }

    /**
     * Cancels any pending tick. Safe to call without a prior {@link #start}.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
    }
}
