package app.image.loader.core;

public final class LogTags {
    public static final String TAG = "ImageLoader";

    /**
     * Private, so the class only holds the constant.
     */
    private LogTags() {
    }
}
