// Stand-in for the DCloud runtime's size helpers (not served): a page's size value to screen pixels.
package io.dcloud.common.util;

public class PdrUtil {
    /** "25%" of base, or a number of page pixels ("40" or "40px") times scale; empty or unreadable: def. */
    public static int convertToScreenInt(String value, int base, int def, float scale) {
        try {
            if (value.endsWith("%")) {
                return (int) (base * Float.parseFloat(value.substring(0, value.length() - 1)) / 100);
            }
            return (int) (Float.parseFloat(value.replace("px", "")) * scale);
        } catch (RuntimeException e) {
            return def;
        }
    }
}
