package app.wifi.scan;

import java.util.concurrent.CountDownLatch;

public class CountDownLatchUtils {

    /**
     * Releases every thread waiting on the latch; a latch that was never created (null) is skipped.
     */
    public static void countDownToZero(CountDownLatch latch) {
        if (latch == null) {
            return;
        }
        // Loops until the count reaches zero, releasing every waiter whatever count was left.
        while (latch.getCount() > 0) {
            latch.countDown();
        }
    }
}
