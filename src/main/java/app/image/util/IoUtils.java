/*
 * Small stream helpers: a close that swallows every exception, and a copy that moves all bytes
 * from one stream to another in fixed-size chunks.
 */
package app.image.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {
    private static final int DEFAULT_BUFFER_SIZE = 1195;

    public static void closeQuietly(Closeable closeable) {
        // A null argument throws NullPointerException here, which is also swallowed.
        try {
            closeable.close();
        } catch (Exception e) {
        }
    }

    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] bytes = new byte[DEFAULT_BUFFER_SIZE];
        // Copying stops only at end of stream (-1). Neither stream is flushed or closed here.
        int read = is.read(bytes, 0, DEFAULT_BUFFER_SIZE);
        while (read != -1) {
            os.write(bytes, 0, read);
            read = is.read(bytes, 0, DEFAULT_BUFFER_SIZE);
        }
    }
}
