/*
 * Static log front end: log hands each message to the current sink, and while no sink is set the
 * message is dropped.
 */
package flutter.webview.plugin;

public class PluginLog {

    public static LogListener sink;

    public static void setSink(LogListener logListener){
        sink = logListener;
    }

    public static void log(String message){
        if(sink != null){
            sink.write(message);
        }
    }
}
