package lock.sdk.core.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One thread for the GATT writes, so the chunks of a frame go out in order.
 */
public class TaskExecutor {
    /**
     * Never shut down, so tasks queue behind one another for the life of the process.
     */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    public static ExecutorService getInstance() {
        return WRITER;
    }
}
