package app.util;

import android.app.ActivityManager;
import android.content.Context;

public class AppStateUtils {
    /**
     * Whether this process is the one the user sees now.
     */
    public static boolean isForeground(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // Only IMPORTANCE_FOREGROUND counts; a process that is merely visible or runs a foreground
        // service returns false.
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
