/*
 * Log sink that prints each message as one line on standard output.
 */
package app.flip.router;

public final class ConsoleLogSink implements Logger.LogSink {
    public ConsoleLogSink() {
    }

    @Override
    public void write(String message) {
        System.out.println(message);
    }
}
