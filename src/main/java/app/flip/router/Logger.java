/*
 * Writes log messages to a static sink, installing a console sink on first use when none is set.
 */
package app.flip.router;

public class Logger {
    public static LogSink sink;

    public static void log(String message) {
        if (null == sink) {
            sink = new ConsoleLogSink();
        }
        if (null != sink) {
            sink.write(message);
        }
    }


    public interface LogSink {
        void write(String message);
    }
}
