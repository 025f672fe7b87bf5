// Stand-in for the DCloud runtime's string helpers (not served).
package io.dcloud.common.util;

public class StringUtil {
    public static String format(String format, Object... args) {
        return String.format(format, args);
    }
}
