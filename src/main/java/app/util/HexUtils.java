package app.util;

/**
 * Bytes as upper-case hex text, two characters a byte; null gives "".
 */
public class HexUtils {
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                // Each byte becomes two upper-case digits: -1 gives "FF", 10 gives "0A".
                sb.append(String.format("%02X", b & 0xFF));
            }
        }
        return sb.toString();
    }
}
