/*
 * Holds one static storage client and the upload and naming helpers Ks3Plugin uses. setup must run
 * before uploadFile, which calls the client setup creates; each setup replaces the previous
 * client.
 */
package plugin.ks3;

import android.content.Context;
import android.util.Log;

import com.ksyun.ks3.model.acl.CannedAccessControlList;
import com.ksyun.ks3.services.request.PutObjectRequest;

import cloud.storage.service.StorageClient;
import cloud.storage.service.StorageClientConfig;
import cloud.storage.service.handler.UploadResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;

public class Ks3Uploader {
    public static StorageClient client;

    public static void setup(Context context,String accessKey, String secretKey) {
        Log.d("KS3_PLUGIN", "ak = " + accessKey);
        Context appContext = context.getApplicationContext();
        client = new StorageClient(accessKey, secretKey, appContext);
        StorageClientConfig config = StorageClientConfig.getDefaultConfiguration();
        client.setConfiguration(config);
        // This is the same host that buildUrl prefixes, so built URLs point where the files are
        // put.
        client.setEndpoint("ks3-cn-beijing.ksyun.com");

    }

    public static void uploadFile(String bucketName, String filePath, String objectKey, UploadResponseHandler callback) {
        File file = new File(filePath);
        // A missing file is a failure with no response from the server (status 0).
        if (file.exists()) {
            PutObjectRequest request = new PutObjectRequest(bucketName, objectKey, file);
            // Uploaded objects get a public-read ACL.
            request.setCannedAcl(CannedAccessControlList.PublicRead);

            client.putObject(request, callback);
        } else {
            Log.e("KS3_PLUGIN", "文件不存在");
            callback.onTaskFailure(0, null, null, "文件不存在", new FileNotFoundException(filePath));
        }
    }

    public static String buildUrl(String bucketName, String object) {
        // File.separator is "/" on Android. For example, bucket "b" and key "k/x.jpg" give the
        // host followed by "/b/k/x.jpg".
        return "https://ks3-cn-beijing.ksyun.com" + File.separator + bucketName + File.separator + object;
    }

    public static String buildObjectKey(String imagePath) {
        File file = new File(imagePath);
        if (file.exists()) {
            // The millisecond prefix keeps repeated uploads of the same file name from landing on
            // the same key.
            return System.currentTimeMillis() + "_" + file.getName();
        } else {
            Log.e("KS3_PLUGIN", "文件不存在");
            // For a missing file the name is empty, so the key becomes just the catalog prefix;
            // uploadFile then reports the missing file as a failure.
            return "";
        }
    }
}
