package app.util;

/**
 * Big-endian numbers read from the lock's records.
 */
public class ByteUtils {
    public static int twoBytesToInt(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF);
    }

    public static int fourBytesToInt(byte[] bytes, int offset) {
        // Bytes 01 02 03 04 give 0x01020304; a top byte of 0x80 or more gives a negative int.
        return (twoBytesToInt(bytes, offset) << 16) | twoBytesToInt(bytes, offset + 2);
    }
}
