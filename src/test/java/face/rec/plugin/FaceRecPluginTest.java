package face.rec.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;

import com.ksyun.ai.community.Dart;
import com.ralviria.flutter_plugin_face_rec.activity.AiJuCameraActivity;
import com.ralviria.flutter_plugin_face_rec.activity.BaseActivity;
import com.ralviria.flutter_plugin_face_rec.activity.CameraActivity;
import com.ralviria.flutter_plugin_face_rec.ratio.AspectRatio;

import face.rec.plugin.camera.PhoneCamera;
import face.rec.plugin.capture.CameraEventHandler;
import face.rec.plugin.capture.PictureSaver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceRecPluginTest {
    private static final String CHANNEL = "flutter_plugin_face_rec";
    private Dart dart;

    @Before
    public void boot() {
        // The cameras must be installed before Dart starts the app.
        PhoneCamera.install();
        dart = Dart.start();
    }

    /**
     * The reply completes only when a picture is saved. show() gives the preview a surface, and
     * settle() runs the work that follows.
     */
    private Dart.Reply open(int appId) {
        Dart.Reply reply = dart.call(CHANNEL, "jumpToTakePicture", Dart.parse("{\"appId\": " + appId + "}"));
        PhoneCamera.show();
        dart.settle();
        return reply;
    }

    @Test
    public void platformVersionIsTheAndroidRelease() {
        // The value is "Android " followed by the release the test runs under.
        assertEquals("Android 15", dart.call(CHANNEL, "getPlatformVersion", null).value);
    }

    @Test
    public void shutterWithAFaceSavesThePictureAndRepliesWithItsPath() throws IOException {
        Dart.Reply reply = open(0);
        assertTrue(dart.top() instanceof CameraActivity);
        // A 1500x900 sensor picture with EXIF orientation 6 is saved turned as 800x888.
        PhoneCamera.picture(1500, 900, 6);
        PhoneCamera.faces(1);
        dart.click("take_picture");

        File saved = new File((String) reply.value);
        // The name is "picture", eight digits, an underscore, six digits, then ".jpg".
        assertTrue(saved.getName().matches("picture\\d{8}_\\d{6}\\.jpg"));
        Bitmap bitmap = decode(Files.readAllBytes(saved.toPath()));
        assertEquals(800, bitmap.getWidth());
        assertEquals(888, bitmap.getHeight());
        // Once the reply is sent, the screen is closed.
        assertFalse(dart.top() instanceof BaseActivity);
    }

    @Test
    public void aiJuScreenSwitchesCameraAndCancelsWithoutReply() {
        Dart.Reply reply = open(1);
        AiJuCameraActivity screen = (AiJuCameraActivity) dart.top();
        PhoneCamera.faces(1);
        // The AiJu screen starts on the front camera; the switch moves it to camera 0.
        dart.click("turn_around");
        assertEquals(0, screen.cameraView.getFacing());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        // The face was seen by the other camera: the shutter only tells that none is there.
        dart.click("take_picture");
        assertEquals("未检测到人脸", PhoneCamera.toast());
        // Within 2 s of the last press the shutter does nothing, within 3 s of the last switch the switch neither.
        PhoneCamera.picture(900, 1500, 0);
        PhoneCamera.faces(1);
        dart.click("take_picture");
        dart.click("turn_around");
        assertEquals(0, screen.cameraView.getFacing());

        dart.click("cancel_button");
        assertFalse(dart.top() instanceof BaseActivity);
        // Cancel closes the screen and leaves the Dart call unanswered.
        assertFalse(reply.done);
    }

    @Test
    public void screenAsksForTheCameraUnlessAllowed() {
        // With CAMERA denied, the screen asks for it and never opens a camera.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        open(0);
        CameraActivity screen = (CameraActivity) dart.top();
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(screen.cameraView.engine.camera);
    }

    @Test
    public void chosenAspectRatioSetsTheCameraSizes() {
        open(0);
        CameraActivity screen = (CameraActivity) dart.top();
        Camera.Parameters parameters = screen.cameraView.engine.camera.getParameters();
        // Of the offered picture sizes, the 4:3 one (1280x960) is taken by default.
        assertEquals(1280 * 960, parameters.getPictureSize().width * parameters.getPictureSize().height);

        // 16:9 selects 1280x720 for both the picture and the preview, and a toast shows the ratio.
        screen.onAspectRatioSelected(AspectRatio.of(16, 9));
        assertEquals("16:9", PhoneCamera.toast());
        assertEquals(720, parameters.getPictureSize().height);
        assertEquals(720, parameters.getPreviewSize().height);
    }

    private static Bitmap decode(byte[] jpeg) {
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /** The JPEG that the screen's PictureSaver writes for the camera's picture. */
    private byte[] save(int facing, byte[] picture) throws IOException {
        BaseActivity screen = (BaseActivity) dart.top();
        screen.cameraView.setFacing(facing);
        new PictureSaver(new CameraEventHandler(screen), picture, screen.cameraView).run();
        File[] files = screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, files.length);
        byte[] jpeg = Files.readAllBytes(files[0].toPath());
        files[0].delete();
        return jpeg;
    }

    /** Its size and colours on a 4x4 grid, a row of the grid each word: Red, Green, Blue, White. */
    private String grid(int facing, byte[] picture) throws IOException {
        Bitmap bitmap = decode(save(facing, picture));
        StringBuilder grid = new StringBuilder(bitmap.getWidth() + "x" + bitmap.getHeight());
        for (int y = 0; y < 4; y++) {
            grid.append(' ');
            for (int x = 0; x < 4; x++) {
                // Samples the centre of each cell, at (2x+1)/8 of the size; for a width of 800
                // that is x = 100, 300, 500, 700.
                int c = bitmap.getPixel((2 * x + 1) * bitmap.getWidth() / 8, (2 * y + 1) * bitmap.getHeight() / 8);
                // White needs both blue and red over 128; otherwise blue alone gives B, red alone
                // R, and anything else G.
                grid.append(Color.blue(c) > 128 ? (Color.red(c) > 128 ? 'W' : 'B') : Color.red(c) > 128 ? 'R' : 'G');
            }
        }
        return grid.toString();
    }

    @Test
    public void savedPictureIsCroppedTurnedUprightAndMirroredForTheFrontCamera() throws IOException {
        open(0);
        // Portrait: the top two thirds. Landscape: the right two thirds of the sensor's picture, then turned.
        assertEquals("800x888 RRGG RRGG RRGG BBWW", grid(0, PhoneCamera.picture(900, 1500, 0)));
        assertEquals("800x888 BBRR WWGG WWGG WWGG", grid(0, PhoneCamera.picture(1500, 900, 6)));
        assertEquals("800x888 GGRR GGRR GGRR WWBB", grid(1, PhoneCamera.picture(900, 1500, 0)));
        assertEquals("800x888 WWGG WWGG WWGG BBRR", grid(1, PhoneCamera.picture(1500, 900, 8)));
        // The crop is taken from the sensor's picture before turning. With orientation 3 (half a
        // turn), the blue/white strip of the kept rows therefore ends up on top.
        assertEquals("800x888 WWBB GGRR GGRR GGRR", grid(0, PhoneCamera.picture(900, 1500, 3)));
    }

    @Test
    public void savedPictureIsCompressedStepByStepToAtMost200KB() throws IOException {
        open(0);
        // Grey noise from a fixed seed compresses poorly, and to the same size on every run.
        Bitmap noise = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < 1600; y++) {
            for (int x = 0; x < 1200; x++) {
                int grey = random.nextInt(256);
                noise.setPixel(x, y, Color.rgb(grey, grey, grey));
            }
        }
        // Over 350 KB at quality 80; the quality goes down by 10 until the JPEG holds 200 KB or less (50 here).
        int kb = save(0, PhoneCamera.picture(noise, 0)).length / 1024;
        assertTrue(kb + " KB", kb <= 200 && kb > 150);
    }
}
