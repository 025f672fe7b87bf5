package plugin.ks3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ksyun.ai.community.Dart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads go to the local folder from Storage.folder().
 */
@RunWith(RobolectricTestRunner.class)
public class Ks3PluginTest {

    @Before
    public void defaultFolder() {
        // A ks3.dir left set by another run would move stored files away from the files dir
        // checked below.
        System.clearProperty("ks3.dir");
    }

    private static Map<?, ?> upload(Dart dart, String imagePath) {
        Map<String, Object> args = new HashMap<>();
        args.put("bucketName", "photos");
        args.put("imagePath", imagePath);
        args.put("fileCatalog", "img/");
        Dart.Reply reply = dart.call("ksyun_ks3sdk_plugin", "uploadImage", args);
        assertTrue(reply.done);
        return (Map<?, ?>) reply.value;
    }

    private static void setup(Dart dart, String accessKey, String secretKey) {
        Map<String, Object> args = new HashMap<>();
        args.put("accessKey", accessKey);
        args.put("secretKey", secretKey);
        Dart.Reply reply = dart.call("ksyun_ks3sdk_plugin", "setupSDK", args);
        assertTrue(reply.done && !reply.isError());
    }

    @Test
    public void platformVersionIsAnswered() {
        Dart dart = Dart.start();
        assertTrue(((String) dart.call("ksyun_ks3sdk_plugin", "getPlatformVersion", null).value).startsWith("Android "));
    }

    @Test
    public void imageIsStoredUnderBucketAndKeyAndItsUrlAnswered() throws Exception {
        Dart dart = Dart.start();
        File image = new File(Storage.file(RuntimeEnvironment.getApplication().getCacheDir() + "/photo.jpg", 20000));
        setup(dart, "ak-1", "sk-1");

        String url = (String) upload(dart, image.getPath()).get("url");
        // The key is the catalog, then digits, "_", then the original file name.
        assertTrue(url, url.matches("https://ks3-cn-beijing\\.ksyun\\.com/photos/img/\\d+_photo\\.jpg"));
        String key = url.substring(url.indexOf("/photos/") + "/photos/".length());
        // Stored as files-dir/ks3/bucket/key, byte for byte like the upload.
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ks3/photos/" + key);
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void failuresAreAnsweredWithErrorAndCode() throws Exception {
        Dart dart = Dart.start();
        String image = Storage.file(RuntimeEnvironment.getApplication().getCacheDir() + "/photo.jpg", 100);
        Map<String, Object> args = new HashMap<>();
        args.put("imagePath", image);
        Dart.Reply beforeSetup = dart.call("ksyun_ks3sdk_plugin", "uploadImage", args);
        assertEquals("error", beforeSetup.errorCode); // the handler threw: no client yet
        setup(dart, "ak-1", "sk-1");
        Map<?, ?> missing = upload(dart, image + ".gone");
        // A missing file is a normal reply carrying errorCode 0, not a channel error.
        assertEquals(0, missing.get("errorCode"));
        assertEquals("文件不存在", missing.get("error"));

        // Null keys are refused with 403, and nothing may reach the bucket.
        setup(dart, null, null);
        Map<?, ?> refused = upload(dart, image);
        assertEquals(403, refused.get("errorCode"));
        assertTrue(refused.containsKey("error"));
        assertEquals(0, Storage.stored("photos").size());
    }
}
