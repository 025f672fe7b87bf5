package app.capture;

/**
 * Notifies the callback on the main thread that saving failed.
 */
public class SaveFailureTask implements Runnable {

    public final ImageSaveTask saver;

    public SaveFailureTask(ImageSaveTask saver) {
        this.saver = saver;
    }

    /**
     * Posted through runOnUiThread; the message is fixed whatever exception caused the failure.
     */
    @Override
    public void run() {
        saver.callback.onFailure("保存失败");
    }
}
