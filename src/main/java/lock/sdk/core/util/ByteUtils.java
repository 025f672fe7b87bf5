package lock.sdk.core.util;

/**
 * Hex text (toHex) and the frame's total length, two bytes big-endian at an offset.
 */
public class ByteUtils extends app.util.HexUtils {
    public static int readLength(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }
}
