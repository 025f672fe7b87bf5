package lock.client.core.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import lock.client.core.util.ByteUtils;

/**
 * The lock SDK's settings, read from service.properties beside this class.
 */
public class ServiceConfig {
    /**
     * The 16-byte key the link to a lock starts with (setting default_key, 32 hex digits).
     */
    public static final byte[] DEFAULT_KEY = ByteUtils.hexToBytes(load().getProperty("default_key"));

    /**
     * Runs once while the class initialises. A missing file gives a null stream, which load
     * rejects. Either way the class then fails to initialise.
     */
    private static Properties load() {
        Properties properties = new Properties();
        try (InputStream in = ServiceConfig.class.getResourceAsStream("service.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return properties;
    }
}
