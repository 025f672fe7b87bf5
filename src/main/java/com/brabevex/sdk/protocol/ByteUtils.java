package com.brabevex.sdk.protocol;

import java.util.Calendar;

import app.util.HexUtils;

/**
 * Numbers, times and text in the lock's packets, big-endian.
 */
public class ByteUtils {
    public static byte[] intToBytes(int value) {
        // For example, 258 gives the bytes 00 00 01 02.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static byte[] shortToBytes(int value) {
        // Only the low 16 bits are kept: 0x12345 gives the bytes 23 45.
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /**
     * Reads from offset to the end of the array, at most 4 bytes: a 2-byte field gives its 16-bit value.
     */
    public static int bytesToInt(byte[] bytes, int offset) {
        int value = 0;
        for (int i = offset; i < bytes.length && i < offset + 4; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /**
     * Year since 2000, month (1-12), day, hour, minute, second: one byte each.
     */
    public static byte[] calendarToBytes(Calendar calendar) {
        // Calendar months start at 0, hence the + 1. A year outside 2000 to 2255 wraps in its
        // byte.
        return new byte[]{(byte) (calendar.get(Calendar.YEAR) - 2000), (byte) (calendar.get(Calendar.MONTH) + 1),
                (byte) calendar.get(Calendar.DAY_OF_MONTH), (byte) calendar.get(Calendar.HOUR_OF_DAY),
                (byte) calendar.get(Calendar.MINUTE), (byte) calendar.get(Calendar.SECOND)};
    }

    public static String bytesToHex(byte[] bytes) {
        return HexUtils.toHex(bytes);
    }
}
