package flutter.webview.plugin;

// Receives the plugin's log messages
public interface LogListener {
    /**
     * Implementations may be called from any thread, so a sink that touches the UI must switch
     * threads itself.
     */
    void write(String content);
}
