package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Worker threads for long-running loops such as the BLE watchdog, apart from the single writer of the GATT link.
 */
public class ThreadManager {
    /**
     * Cached pool: threads are created as needed, and idle ones end after 60 seconds.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static ExecutorService getInstance() {
        return POOL;
    }
}
