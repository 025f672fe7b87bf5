package e.n.a.ble;

/**
 * A class used to generate integer sequence numbers.
 */
public class SequenceCounter {
    public static int count = 0;

    /**
     * Pre-increments under the class lock, so the first value after reset is 1.
     */
    public static int next() {
        synchronized (SequenceCounter.class) {
            return ++count;
        }
    }

    public static void reset() {
        synchronized (SequenceCounter.class) {
            count = 0;
        }
    }
}
