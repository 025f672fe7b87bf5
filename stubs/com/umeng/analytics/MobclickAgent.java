// Stand-in for the Umeng analytics SDK (not served): it keeps the settings it is given and collects nothing.
package com.umeng.analytics;

public class MobclickAgent {
    public static PageMode pageCollectionMode;
    public static boolean catchUncaughtExceptions = true;

    public enum PageMode {
        /**
         * Only AUTO here; Umeng's PageMode also has MANUAL.
         */
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageCollectionMode = mode;
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
    }
}
