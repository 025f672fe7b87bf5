package app.capture;

/**
 * Notifies the callback on the main thread that saving succeeded.
 */
public class SaveSuccessTask implements Runnable {

    /**
     * Gives access to the callback of the task that finished writing.
     */
    public final ImageSaveTask saver;

    public SaveSuccessTask(ImageSaveTask saver) {
        this.saver = saver;
    }

    /**
     * Posted through runOnUiThread, so onSuccess runs on the main thread.
     */
    @Override
    public void run() {
        saver.callback.onSuccess();
    }
}
