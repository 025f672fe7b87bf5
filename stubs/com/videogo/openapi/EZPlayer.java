// Stand-in for the EZVIZ open SDK's EZPlayer (not served): it renders into the surface it is handed, and a captured
// picture is a frame of that surface's size.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceHolder;

public class EZPlayer {
    private int width;
    private int height;

    public void setSurfaceHold(SurfaceHolder holder) {
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder h) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder h, int format, int w, int hgt) {
                width = w;
                height = hgt;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder h) {
                width = 0;
                height = 0;
            }
        });
    }

    /** The current frame, or null while there is no surface to show it. */
    public Bitmap capturePicture() {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        return frame;
    }
}
