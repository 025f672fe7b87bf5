/*
 * Handles the "ksyun_ks3sdk_plugin" channel. setupSDK builds the static client in Ks3Uploader, and
 * uploadImage names and uploads a local file, answering through Ks3UploadCallback. setupSDK must
 * run before uploadImage, because the uploader's client is only created there.
 */
package plugin.ks3;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Method channel handler for KS3 uploads
 */
public class Ks3Plugin implements MethodChannel.MethodCallHandler {
    /**
     * Set at registration and passed to Ks3Uploader.setup.
     */
    public static Context appContext;

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        appContext = registrar.context().getApplicationContext();
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "ksyun_ks3sdk_plugin");
        channel.setMethodCallHandler(new Ks3Plugin());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Log.d("KS3_PLUGIN","********** V0.0.3");
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else if (call.method.equals("setupSDK")) {

            // setupSDK expects a map holding "accessKey" and "secretKey".
            Map<String, String> arguments = (HashMap<String, String>) call.arguments;
            String ak = arguments.get("accessKey");
            String sk = arguments.get("secretKey");
            Ks3Uploader.setup(appContext, ak, sk);
            result.success(null);
        } else if (call.method.equals("uploadImage")) {
            //桶名称，路径，文件目录
            if (call.arguments instanceof Map) {
                Map<String, String> data = (HashMap<String, String>) call.arguments;

                String bucketName = data.get("bucketName");
                String imagePath = data.get("imagePath");
                String fileCatalog = data.get("fileCatalog");
                String objectKey = fileCatalog + Ks3Uploader.buildObjectKey(imagePath);

                // The URL is built before the upload starts and is sent to Dart only if the upload
                // succeeds.
                String imageUrl = Ks3Uploader.buildUrl(bucketName, objectKey);
                Ks3Uploader.uploadFile(bucketName, imagePath, objectKey, new Ks3UploadCallback(this, result, imageUrl));
            } else {
                Log.e("KS3_PLUGIN", "uploadImage param error ,not map");
            }
        } else {
            result.notImplemented();
        }
    }
}
