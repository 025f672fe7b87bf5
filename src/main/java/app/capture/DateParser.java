/*
 * Turns an ISO-8601 timestamp with a zone offset, such as one ending in +08:00 or Z, into epoch
 * milliseconds.
 */
package app.capture;

import androidx.annotation.NonNull;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateParser {
    public static DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault());

    /**
     * A string that cannot be parsed is logged and yields 0.
     */
    public static long parseTime(@NonNull String dateStr) {
        long result = 0;
        try {
            result = isoFormat.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
}
