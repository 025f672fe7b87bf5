package app.broadcast;

/**
 * Stand-in for the broadcast Wi-Fi provisioning SDK's settings (not served here): the router's SSID (name) and
 * password (content), how long to broadcast (timeoutMillis; 0 for the SDK's own 60 s) and how often (repeatCount).
 */
public class Config {
    public String name;
    public String content;
    public int timeoutMillis;
    public int repeatCount;
}
