// Stand-in for the EZVIZ open SDK's player of a camera's stream (not served). It plays when the cloud knows the
// camera and the verify code fits, and reports to the handler it was given: 102 playing, 103 failed (an ErrorInfo),
// 134 the video size "W:H" (by the camera's video level), 113 talking, 114 talk failed, 115 talk stopped.
// A snapshot is a JPEG of the stream's frame (its size by the video level). The Hikvision cloud SDK's player renders
// through one too (no camera of its own): its captured picture is a frame of the surface's size.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;

import java.io.FileOutputStream;
import java.io.IOException;

public class EZPlayer {
    static final int[][] SIZES = {{640, 360}, {1280, 720}, {1920, 1080}, {2560, 1440}};
    final EZOpenSDK sdk;
    final String deviceSerial;
    final int cameraNo;
    Handler handler;
    String verifyCode;
    public boolean playing;
    public boolean soundOn;
    public boolean talking;
    public boolean speaking;
    public boolean released;

    private int surfaceWidth;
    private int surfaceHeight;

    public EZPlayer() {
        this(null, null, 0);
    }

    EZPlayer(EZOpenSDK sdk, String deviceSerial, int cameraNo) {
        this.sdk = sdk;
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    private void post(int what, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    public boolean setHandler(Handler handler) {
        this.handler = handler;
        return true;
    }

    public boolean setSurfaceHold(SurfaceHolder holder) {
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder h) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
                surfaceWidth = width;
                surfaceHeight = height;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder h) {
                surfaceWidth = 0;
                surfaceHeight = 0;
            }
        });
        return true;
    }

    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public boolean startRealPlay() {
        if (released) {
            return false;
        }
        ErrorInfo error = sdk.check(deviceSerial);
        if (error == null && !CloudDevices.find(deviceSerial).verifyCode.equals(verifyCode)) {
            error = new ErrorInfo(403, "wrong verify code", "enter the code on the camera's label");
        }
        if (error != null) {
            post(103, error);
            return true;
        }
        playing = true;
        int[] size = SIZES[CloudDevices.videoLevel(deviceSerial, cameraNo)];
        post(102, null);
        post(134, size[0] + ":" + size[1]);
        return true;
    }

    public boolean stopRealPlay() {
        stopVoiceTalk();
        playing = false;
        return true;
    }

    public boolean openSound() {
        soundOn = playing;
        return playing;
    }

    public boolean closeSound() {
        soundOn = false;
        return true;
    }

    public boolean startVoiceTalk() {
        if (!playing) {
            post(114, new ErrorInfo(409, "not playing", "start the real play first"));
            return false;
        }
        talking = true;
        post(113, null);
        return true;
    }

    public boolean stopVoiceTalk() {
        if (talking) {
            talking = false;
            post(115, null);
        }
        return true;
    }

    public void setVoiceTalkStatus(boolean speaking) {
        this.speaking = speaking;
    }

    /** The frame on the surface, or null while there is no surface to show it. */
    public Bitmap capturePicture() {
        if (surfaceWidth <= 0 || surfaceHeight <= 0) {
            return null;
        }
        Bitmap frame = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        return frame;
    }

    /** Writes the frame on screen as a JPEG: 0, or -1 when nothing plays or the file can't be written. */
    public int capturePicture(String path) {
        if (!playing) {
            return -1;
        }
        int[] size = SIZES[CloudDevices.videoLevel(deviceSerial, cameraNo)];
        Bitmap bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(bitmap.getHeight() / 10f);
        canvas.drawText(deviceSerial + " #" + cameraNo, bitmap.getWidth() / 20f, bitmap.getHeight() / 5f, paint);
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    void release() {
        stopRealPlay();
        released = true;
        handler = null;
    }
}
