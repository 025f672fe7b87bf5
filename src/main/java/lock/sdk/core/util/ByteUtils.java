package lock.sdk.core.util;

/**
 * Hex text (toHex) and the frame's total length, two bytes big-endian at an offset.
 */
public class ByteUtils extends app.util.HexUtils {
    /**
     * Reads data[offset] and data[offset + 1]; both must exist.
     */
    public static int readLength(byte[] data, int offset) {
        return app.util.ByteUtils.twoBytesToInt(data, offset);
    }
}
