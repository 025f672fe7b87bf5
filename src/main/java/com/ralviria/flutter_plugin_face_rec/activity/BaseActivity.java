/*
 * Shared base for the camera screens: subclasses inflate their layout and hand over a camera view
 * and shutter button, and onCreate wires the camera callback and capture listener and asks for
 * camera permission. The lifecycle opens the camera on resume only when permission is held, pauses
 * it on pause, and quits the lazily created background thread on destroy. Static helpers scale
 * captured bitmaps so the short side is 800 pixels and read the rotation a JPEG's EXIF orientation
 * tag asks for.
 */
package com.ralviria.flutter_plugin_face_rec.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.ralviria.flutter_plugin_face_rec.ratio.AspectRatio;
import com.ralviria.flutter_plugin_face_rec.ratio.AspectRatioFragment;
import com.ralviria.flutter_plugin_face_rec.view.CameraView;

import face.rec.plugin.capture.CameraEventHandler;
import face.rec.plugin.capture.TakePictureClickListener;

import java.io.File;

public abstract class BaseActivity extends Activity
        implements ActivityCompat.OnRequestPermissionsResultCallback,
        AspectRatioFragment.Listener {

    public boolean hasFace = false;

    /**
     * Set in onCreate from the subclass's getCameraView; onPause and onResume dereference it
     * without a null check, so a subclass must supply a view.
     */
    public CameraView cameraView;
    /**
     * Created on first use by ensureHandler and torn down in onDestroy; null means no background
     * thread is running.
     */
    public Handler backgroundHandler;
    public long lastClickTime = 0;

    public static CameraView getCameraView(BaseActivity activity) {
        return activity.cameraView;
    }

    public abstract ImageButton getTakePictureButton();

    public abstract CameraView getCameraView();

    public abstract void setupViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupViews must run first: it inflates the layout and assigns the subclass's view, which
        // getCameraView then returns.
        setupViews();
        cameraView = getCameraView();
        if (cameraView != null) {
            cameraView.setListener(mCallback);
        }

        // Take a picture
        ImageButton btn = getTakePictureButton();
        if (btn != null) {
            btn.setOnClickListener(new TakePictureClickListener(this));
        }

        // Asked once, when the screen opens; the screen resumes after the answer and opens the camera if it was granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (backgroundHandler != null) {
            // quitSafely, on API 18 and up, lets messages that are already due finish before the
            // looper stops; older releases drop pending work with quit.
            if (Build.VERSION.SDK_INT >= 18) {
                backgroundHandler.getLooper().quitSafely();
            } else {
                backgroundHandler.getLooper().quit();
            }
            backgroundHandler = null;
        }
    }

    @Override
    public void onPause() {
        cameraView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera opens once the CAMERA permission is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            cameraView.resume();
        }

        // A picture left from an earlier capture is removed now.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picture.png");
        file.delete();

    }


    /**
     * Lazily starts one HandlerThread and keeps its Handler, so repeated calls share the same
     * thread until onDestroy quits it and clears the field; a call after that starts a new thread.
     */
    public final Handler ensureHandler() {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }

    public static Handler getBackgroundHandler(BaseActivity activity) {
        return activity.ensureHandler();
    }

    /**
     * Built during construction, before onCreate, with this activity passed in; onCreate attaches
     * it to the camera view.
     */
    public CameraView.Listener mCallback = new CameraEventHandler(this);


    public static Bitmap resizeBitmap(int srcWidth, int srcHeight, int maxWidth, Bitmap src) {
        return scaleBitmap(srcWidth, srcHeight, maxWidth, src);
    }

    /**
     * Scales so the shorter side becomes 800 pixels, keeping the ratio with integer division:
     * 4000x3000 gives 1066x800 (scales 0.2665 and 0.2667), 3000x4000 gives 800x1066, and a square
     * gives 800x800. A zero width or height throws ArithmeticException, and sources smaller than
     * 800 are enlarged.
     */
    public static Bitmap scaleBitmap(int srcWidth, int srcHeight, int maxWidth, Bitmap src) {
        int newHeight = 0;
        int newWidth = 800;

        // 短边缩放到800
        if (srcWidth > srcHeight) {
            newHeight = 800;
            newWidth = srcWidth * 800 / srcHeight;
        } else {
            newHeight = srcHeight * 800 / srcWidth;
        }

        float scaleWidth = ((float) newWidth) / srcWidth;
        float scaleHeight = ((float) newHeight) / srcHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, matrix,
                false);
    }

    @Override
    public void onAspectRatioSelected(@NonNull AspectRatio ratio) {

        if (cameraView != null) {
            Toast.makeText(this, ratio.toString(), Toast.LENGTH_SHORT).show();
            cameraView.setAspectRatio(ratio);
        }
    }

    /**
     * Returns the rotation in degrees (0, 90, 180 or 270) from the EXIF orientation tag, or 0 for
     * null data, a malformed structure, a missing tag or an unsupported value. The first loop
     * walks JPEG markers until it finds the EXIF APP1 segment, leaving offset at the TIFF header
     * and length at the bytes left in that segment.
     */
    public static int getNaturalOrientation(byte[] jpegData) {
        if (jpegData == null) {
            return 0;
        }

        int offset = 0;
        int length = 0;

        // ISO/IEC 10918-1:1993(E)
        while (offset + 3 < jpegData.length && (jpegData[offset++] & 0xFF) == 0xFF) {
            int marker = jpegData[offset] & 0xFF;

            // Check if the marker is a padding.
            if (marker == 0xFF) {
                continue;
            }
            offset++;

            // Check if the marker is SOI or TEM.
            if (marker == 0xD8 || marker == 0x01) {
                continue;
            }
            // Check if the marker is EOI or SOS.
            if (marker == 0xD9 || marker == 0xDA) {
                break;
            }

            // Get the length and check if it is reasonable.
            length = readBytesAsInt(jpegData, offset, 2, false);
            if (length < 2 || offset + length > jpegData.length) {
                Log.e("CameraActivity", "Invalid length");
                return 0;
            }

            // Break if the marker is EXIF in APP1.
            if (marker == 0xE1 && length >= 8 &&
                    readBytesAsInt(jpegData, offset + 2, 4, false) == 0x45786966 &&
                    readBytesAsInt(jpegData, offset + 6, 2, false) == 0) {
                // Skips the two length bytes plus the six-byte identifier, so offset lands on the
                // TIFF header.
                offset += 8;
                length -= 8;
                break;
            }

            // Skip other markers.
            offset += length;
            length = 0;
        }

        // JEITA CP-3451 Exif Version 2.2
        if (length > 8) {
            // Identify the byte order.
            int tag = readBytesAsInt(jpegData, offset, 4, false);
            if (tag != 0x49492A00 && tag != 0x4D4D002A) {
                Log.e("CameraActivity", "Invalid byte order");
                return 0;
            }
            boolean littleEndian = (tag == 0x49492A00);

            // Get the offset and check if it is reasonable.
            int count = readBytesAsInt(jpegData, offset + 4, 4, littleEndian) + 2;
            if (count < 10 || count > length) {
                Log.e("CameraActivity", "Invalid offset");
                return 0;
            }
            offset += count;
            length -= count;

            // Get the count and go through all the elements.
            count = readBytesAsInt(jpegData, offset - 2, 2, littleEndian);
            while (count-- > 0 && length >= 12) {
                // Get the tag and check if it is orientation.
                tag = readBytesAsInt(jpegData, offset, 2, littleEndian);
                if (tag == 0x0112) {
                    // Each entry is 12 bytes: tag, type, count, then the value field, whose first
                    // two bytes hold the orientation as a short.
                    int orientation = readBytesAsInt(jpegData, offset + 8, 2, littleEndian);
                    switch (orientation) {
                        case 1:
                            return 0;
                        case 3:
                            return 180;
                        case 6:
                            return 90;
                        case 8:
                            return 270;
                    }
                    Log.i("CameraActivity", "Unsupported orientation");
                    return 0;
                }
                offset += 12;
                length -= 12;
            }
        }

        return 0;
    }

    /**
     * Reads length bytes as an unsigned integer, big-endian unless littleEndian. There is no
     * bounds check, so callers must keep offset + length within data; more than 4 bytes would
     * overflow.
     */
    public static int readBytesAsInt(byte[] data, int offset, int length, boolean littleEndian) {
        int step = 1;
        if (littleEndian) {
            offset += length - 1;
            step = -1;
        }

        int result = 0;
        while (length-- > 0) {
            result = (result << 8) | (data[offset] & 0xFF);
            offset += step;
        }
        return result;
    }
}
