package app.capture;

import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the bitmap to the DCIM directory on a background thread and inserts
 * it into the media store. Successful content inserts delete the temporary
 * file; the outcome is reported to the callback from the main thread.
 */
public final class ImageSaveTask implements Runnable {

    public final Bitmap bitmap;
    public final ImageSaver.Callback callback;
    public final AppCompatActivity activity;

    /**
     * The activity supplies both the content resolver and the main-thread dispatch for the result.
     */
    public ImageSaveTask(Bitmap bitmap, AppCompatActivity activity, ImageSaver.Callback callback) {
        this.bitmap = bitmap;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Millisecond timestamp names, so two saves in the same millisecond share a name and the
        // later replaces the earlier.
        String fileName = System.currentTimeMillis() + ".jpeg";
        File file = new File(ImageSaver.getSavePath() + File.separator + fileName);
        if (file.exists()) {
            // Replace any existing file with the same name.
            file.delete();
        }

        boolean success = false;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; the return value is not checked, so a
            // failed compress still reaches the insert.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            // A null or empty result means the insert failed; the file is then kept in DCIM yet
            // success is still reported.
            String result = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
            if (!TextUtils.isEmpty(result)) {
                // Media provider owns a copy now; remove our scratch file.
                file.delete();
            }
            // Set once the steps above complete without throwing, whether or not the insert
            // returned a URI.
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed after the insert has already read the path and possibly deleted the file.
            IoUtils.closeQuietly(fileOutputStream);
        }

        // Bail out if the activity went away while we were writing.
        if (activity.isFinishing()) {
            // The callback is never called in this case, so a caller waiting on it gets neither
            // success nor failure.
            return;
        }

        if (success) {
            activity.runOnUiThread(new SaveSuccessTask(this));
        } else {
            activity.runOnUiThread(new SaveFailureTask(this));
        }
    }
}
