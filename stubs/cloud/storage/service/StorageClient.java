// Stand-in for the cloud-storage client SDK and its server (neither can be had): putObject stores the request's file
// under <bucket>/<key> in a local folder, the system property "ks3.dir" (default: the app's files dir + "/ks3").
// The upload runs on its own thread and reports to the handler on the main thread, as the SDK does. A request
// without keys or bucket is refused as the server would (403, 400); a file that can't be read fails with status 0.
package cloud.storage.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cloud.storage.error.StorageError;
import cloud.storage.service.handler.UploadResponseHandler;

import com.ksyun.ks3.services.request.PutObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;

public class StorageClient {
    private final String accessKey;
    private final String secretKey;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public StorageClient(String accessKey, String secretKey, Context context) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.context = context;
    }

    // The local folder is the one server: the default settings and any endpoint lead to it.
    public void setConfiguration(StorageClientConfig configuration) {
    }

    public void setEndpoint(String endpoint) {
    }

    private File folder() {
        String dir = System.getProperty("ks3.dir");
        return dir != null ? new File(dir) : new File(context.getFilesDir(), "ks3");
    }

    public void putObject(PutObjectRequest request, UploadResponseHandler handler) {
        new Thread(() -> put(request, handler), "storage-put").start();
    }

    private void put(PutObjectRequest request, UploadResponseHandler handler) {
        main.post(handler::onTaskStart);
        if (empty(accessKey) || empty(secretKey)) {
            fail(handler, 403, new StorageError(403, "AccessDenied: the request is not signed"), null);
        } else if (empty(request.getBucket()) || empty(request.getKey())) {
            fail(handler, 400, new StorageError(400, "InvalidArgument: bucket and key are required"), null);
        } else {
            File target = new File(new File(folder(), request.getBucket()), request.getKey());
            File file = request.getFile();
            try (InputStream in = new FileInputStream(file)) {
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    long sent = 0;
                    long size = Math.max(1, file.length());
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        sent += n;
                        double progress = 100.0 * sent / size;
                        main.post(() -> handler.onTaskProgress(progress));
                    }
                }
                main.post(() -> {
                    handler.onTaskSuccess(200, new Header[0]);
                    handler.onTaskFinish();
                    handler.onTaskEnd();
                });
            } catch (IOException e) {
                target.delete();
                fail(handler, 0, null, e);
            }
        }
    }

    private void fail(UploadResponseHandler handler, int status, StorageError error, IOException cause) {
        Throwable t = cause != null ? cause : new IOException(status + " " + error.getErrorMessage());
        String response = error != null ? error.getErrorMessage() : String.valueOf(cause.getMessage());
        main.post(() -> {
            handler.onTaskFailure(status, error, new Header[0], response, t);
            handler.onTaskFinish();
            handler.onTaskEnd();
        });
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
