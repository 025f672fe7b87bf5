package plugin.ks3;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Files on the phone, and what the storage stand-in's folder holds, for the start script (run) and the tests. */
public final class Storage {
    private Storage() {
    }

    /** Writes a file of size bytes at path and gives its absolute path. */
    public static String file(String path, int size) throws IOException {
        File file = new File(path).getAbsoluteFile();
        // The parent folder must exist before the stream can open.
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // A repeating pattern rather than zeros, so a shifted or cut-off copy fails the byte
            // comparison.
            bytes[i] = (byte) (i % 251);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file.getPath();
    }

    /** The stand-in's folder: the system property ks3.dir, else the app's files dir + "/ks3". */
    public static File folder() {
        String dir = System.getProperty("ks3.dir");
        return dir != null ? new File(dir) : new File(RuntimeEnvironment.getApplication().getFilesDir(), "ks3");
    }

    /** The keys stored in a bucket, each with its size. */
    public static List<String> stored(String bucket) {
        List<String> keys = new ArrayList<>();
        list(new File(folder(), bucket), "", keys);
        return keys;
    }

    private static void list(File dir, String prefix, List<String> keys) {
        File[] files = dir.listFiles();
        // A bucket never written to has no folder; this gives an empty list instead.
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                list(f, prefix + f.getName() + "/", keys);
            } else {
                // Sizes are part of each entry, so a check also catches partial writes.
                keys.add(prefix + f.getName() + " (" + f.length() + " bytes)");
            }
        }
    }
}
