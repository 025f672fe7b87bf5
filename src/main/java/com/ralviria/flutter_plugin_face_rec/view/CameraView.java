package com.ralviria.flutter_plugin_face_rec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralviria.flutter_plugin_face_rec.ratio.AspectRatio;

import face.rec.plugin.camera.CameraEngine;
import face.rec.plugin.camera.EngineCallback;
import face.rec.plugin.camera.Preview;

/**
 * The camera's preview in a layout. It drives the CameraEngine and hands the engine's events to its listener.
 */
public class CameraView extends FrameLayout implements EngineCallback {

    public interface Listener {
        void onCameraOpened(CameraView cameraView);

        void onCameraClosed(CameraView cameraView);

        void onPictureTaken(CameraView cameraView, byte[] data);

        void onFacesDetected(CameraView cameraView, int faceCount);
    }

    public abstract static class Callback implements Listener {
    }

    public final CameraEngine engine;
    public Listener listener;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The engine gets this view as its callback, so camera events come back through the
        // overrides below.
        engine = new CameraEngine(this, new Preview(context, this));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Opens the camera. pause() releases it, so the two calls should be paired.
     */
    public void resume() {
        engine.start();
    }

    public void pause() {
        engine.stop();
    }

    public int getFacing() {
        return engine.facing;
    }

    public void setFacing(int facing) {
        engine.setFacing(facing);
    }

    public void setAspectRatio(AspectRatio ratio) {
        engine.setAspectRatio(ratio);
    }

    public void takePicture() {
        engine.takePicture();
    }

    /**
     * listener must be set before resume(), because engine.start() calls this at once and nothing
     * here checks for null.
     */
    @Override
    public void onCameraOpened() {
        listener.onCameraOpened(this);
    }

    @Override
    public void onCameraClosed() {
        listener.onCameraClosed(this);
    }

    @Override
    public void onPictureTaken(byte[] data) {
        listener.onPictureTaken(this, data);
    }

    @Override
    public void onFacesDetected(int faceCount) {
        listener.onFacesDetected(this, faceCount);
    }
}
