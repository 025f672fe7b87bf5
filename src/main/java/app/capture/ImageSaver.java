package app.capture;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.velberia.video_intercom_sdk_plugin.utils.RequestPermissionHelper;

import java.io.File;

/**
 * Persists captured bitmaps to the device DCIM directory.
 */
public class ImageSaver {

    /**
     * Saves the image directly. Used once the permission requested by
     * {@link #saveImageWithPermission} has been granted.
     */
    public static void saveImage(AppCompatActivity activity, Bitmap bitmap,
                                 Callback callback) {
        // Writing to external storage needs READ/WRITE; the permission check
        // is done upstream by the caller.
        saveImageAsync(activity, bitmap, callback);
    }

    /**
     * Starts a new thread per call, with no queue or limit; concurrent saves run in parallel.
     */
    public static void saveImageAsync(@NonNull AppCompatActivity activity, Bitmap bitmap,
                                      @NonNull Callback callback) {
        new Thread(new ImageSaveTask(bitmap, activity, callback)).start();
    }

    public static void saveImageWithPermission(@NonNull AppCompatActivity activity,
                                               Bitmap bitmap,
                                               @NonNull Callback callback) {
        // A null bitmap fails at once, before any permission prompt.
        if (null == bitmap) {
            callback.onFailure("保存图片失败");
            return;
        }
        // Both read and write are requested together; the denial callback fires if either is
        // refused.
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A new helper per call; the handler holds the activity and bitmap until the result comes
        // back.
        new RequestPermissionHelper().requestPermissions(activity, permissions,
                new PermissionResultHandler(callback, activity, bitmap));
    }

    /**
     * Directory used when persisting a saved image.
     *
     * @return absolute filesystem path
     */
    public static String getSavePath() {
        // Same value as getSaveDirectory.
        return getSaveDirectory();
    }

    public static String getSaveDirectory() {
        // Ends with a separator, so callers that add another get a doubled separator, which the
        // file system accepts.
        return Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator;
    }

    /**
     * Save-to-local method callback.
     */
    public interface Callback {
        /**
         * Called on success. This method will be called from the main thread.
         */
        void onSuccess();

        /**
         * Called on failure.
         *
         * @param errorMsg description of the error
         */
        void onFailure(String errorMsg);
    }
}
