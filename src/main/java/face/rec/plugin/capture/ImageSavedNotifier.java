/*
 * Runnable posted once a picture file has been written. It logs whether it is running on the main
 * thread, then completes the pending Flutter call with the file's path through
 * FaceRecPlugin.replyResult.
 */
package face.rec.plugin.capture;

import android.os.Looper;
import android.util.Log;

import face.rec.plugin.FaceRecPlugin;

import java.io.File;

public class ImageSavedNotifier implements Runnable {

    public final PictureSaver saver;
    public final File file;

    public ImageSavedNotifier(PictureSaver saver, File file) {
        this.saver = saver;
        this.file = file;
    }

    @Override
    public void run() {
        boolean isMainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        Log.w("CameraActivity", "thread is main = " + isMainThread);
        FaceRecPlugin.replyResult(file.getPath());
    }
}
