/*
 * Forwards log lines to the static logger, reading the field once; when none is set, messages are
 * dropped.
 */
package wifi.bind.log;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class BindLog {
    public static Logger logger;

    public static void log(String tag, String msg) {
        Logger current = logger;
        if (current != null) {
            current.log(tag, msg);
        }
    }
}
