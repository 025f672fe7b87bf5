/*
 * Turns captured JPEG bytes into a rotated, mirrored-if-front, cropped, scaled and compressed file
 * in the app's external Pictures directory. It then posts ImageSavedNotifier through the
 * CameraView to report the path, and finishes the activity. If an IOException occurs, it is only
 * printed, so no path is reported and the activity is not finished.
 */
package face.rec.plugin.capture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;

import com.ralviria.flutter_plugin_face_rec.activity.BaseActivity;
import com.ralviria.flutter_plugin_face_rec.view.CameraView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PictureSaver implements Runnable {

    public final CameraEventHandler owner;
    public final byte[] jpegData;
    public final CameraView cameraView;

    public PictureSaver(CameraEventHandler owner, byte[] jpegData, CameraView cameraView) {
        this.owner = owner;
        this.jpegData = jpegData;
        this.cameraView = cameraView;
    }

    @Override
    public void run() {

        Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);

        //获取系统时间
        Date date = new Date(System.currentTimeMillis());
        //格式化时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String fileName = "picture" + dateFormat.format(date) + ".jpg";
        File file = new File(owner.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
        Log.w("CameraActivity", "onPictureTaken filePath = " + fileName);
        try {
            file.createNewFile();
            Matrix matrix = new Matrix();
            int degree = BaseActivity.getNaturalOrientation(jpegData);
            matrix.postRotate(degree);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Log.w("CameraActivity", "width = " + width);
            Log.w("CameraActivity", "height = " + height);


            // Front-camera images are mirrored. preScale applies before the rotation, so at 90
            // or 270 degrees a vertical flip becomes a horizontal mirror once turned.
            if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraView.getFacing()) {
                if (90 == degree || 270 == degree) {
                    matrix.preScale(1, -1);
                }else {
                    matrix.preScale(-1, 1);
                }
            }

            Bitmap correctionBitmap;
            // The crop comes before the matrix. For a 4000x3000 landscape image, it keeps x from
            // 1333 with width 2666 at full height. For a 3000x4000 portrait image, it keeps full
            // width and the top 2666 rows.
            if (width > height) { //说明是横屏
                correctionBitmap = Bitmap.createBitmap(bitmap, width / 3, 0, width * 2 / 3, bitmap.getHeight(), matrix, true);
            }else { //说明是竖屏
                correctionBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height * 2 / 3, matrix, true);
            }

            Bitmap scaledBitmap = BaseActivity.scaleBitmap(correctionBitmap.getWidth(), correctionBitmap.getHeight(), degree, correctionBitmap);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 80;
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // The size test uses whole KiB, so the loop continues only at 201 KiB or more. For
            // example, 1500 KiB at quality 80 drops straight to quality 10, while 350 KiB steps
            // down to 70, then 60, and so on until it fits.
            while (baos.size() / 1024 > 200) {  // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
                if (baos.size() / 1024 > 1000) {
                    quality = 10;
                } else {
                    quality -= 10;
                }
                // Cleared so that each pass measures only the latest encoding rather than the sum
                // of all passes.
                baos.reset();// 重置baos即清空baos
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }

            Log.w("CameraActivity", "最后压缩比率  options = " + quality);

            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                outputStream.write(baos.toByteArray());
                outputStream.flush();
            } finally {
                outputStream.close();
            }
            scaledBitmap.recycle();
            // The path is handed back through the view's message queue, and the activity is
            // finished straight after, without waiting for that reply to run.
            cameraView.post(new ImageSavedNotifier(this, file));
            owner.activity.finish();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
