package face.rec.plugin.camera;

/**
 * What the camera engines (CameraEngine, Camera2Session) report to the view that shows them.
 */
public interface EngineCallback {
    /**
     * data is the whole picture, handed over in one array.
     */
    void onCameraOpened();

    void onCameraClosed();

    void onPictureTaken(byte[] data);

    void onFacesDetected(int faceCount);
}
