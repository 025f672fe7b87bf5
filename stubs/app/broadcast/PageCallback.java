package app.broadcast;

/**
 * Stand-in for the broadcast Wi-Fi provisioning SDK's callback (not served here): success carries the found device
 * as JSON {"MAC": ...}.
 */
public interface PageCallback {
    void onSuccess(int code, String message);

    void onFailure(int code, String message);
}
