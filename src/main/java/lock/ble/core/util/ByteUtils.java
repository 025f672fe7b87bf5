package lock.ble.core.util;

/**
 * The packet helpers of com.brabevex.sdk.protocol.ByteUtils, with the two widths under the names Packet uses.
 */
public class ByteUtils extends com.brabevex.sdk.protocol.ByteUtils {
    /**
     * Packet calls this for its two-byte fields; the bytes are shortToBytes's.
     */
    public static byte[] intToTwoBytes(int value) {
        return shortToBytes(value);
    }

    public static byte[] intToFourBytes(int value) {
        return intToBytes(value);
    }
}
