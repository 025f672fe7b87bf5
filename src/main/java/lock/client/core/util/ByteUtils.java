package lock.client.core.util;

import app.util.HexUtils;

public class ByteUtils {
    /**
     * "0a1B" gives {0x0a, 0x1b}; two hex digits a byte.
     */
    public static byte[] hexToBytes(String hex) {
        // An odd-length string drops its last digit. A non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        return HexUtils.toHex(bytes);
    }
}
