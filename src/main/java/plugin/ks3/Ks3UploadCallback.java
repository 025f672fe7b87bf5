/*
 * Receives the storage client's events for one uploadImage call and replies to its Flutter result.
 * Success sends a map holding the prebuilt URL; failure sends a map with "error" and "errorCode".
 * Both go through success(), so the Dart side tells them apart by which keys are present. Start,
 * progress, finish and end events are only logged.
 */
package plugin.ks3;

import android.util.Log;

import cloud.storage.error.StorageError;
import cloud.storage.service.handler.UploadResponseHandler;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class Ks3UploadCallback extends UploadResponseHandler {
    public final Ks3Plugin plugin;
    public final MethodChannel.Result result;
    /**
     * The public URL computed before the upload.
     */
    public final String url;

    public Ks3UploadCallback(Ks3Plugin plugin, MethodChannel.Result result, String url) {
        super();
        this.plugin = plugin;
        this.result = result;
        this.url = url;
    }

    @Override
    public void onTaskFailure(
            int statusCode,
            StorageError error,
            Header[] headers,
            String errorResponse,
            Throwable t) {
        Log.d("KS3_PLUGIN", t.toString());
        Log.d("KS3_PLUGIN", errorResponse);

        Map<String, Object> data = new HashMap<>();
        // The storage error's own message and code are used when present. Otherwise the raw
        // response text and status code stand in; for example, a missing local file gives
        // errorCode 0.
        if (error != null) {
            data.put("error", error.getErrorMessage());
            data.put("errorCode", error.getErrorCode());
        } else {
            data.put("error", errorResponse);
            data.put("errorCode", statusCode);
        }
        result.success(data);
    }


    @Override
    public void onTaskFinish() {
        Log.d("KS3_PLUGIN", "onTaskFinish");
    }


    @Override
    public void onTaskStart() {
        Log.d("KS3_PLUGIN", "onTaskStart");
    }


    @Override
    public void onTaskSuccess(int statusCode, Header[] headers) {

        Log.d("KS3_PLUGIN", "onTaskSuccess, code = " + statusCode);

        Map<String, Object> data = new HashMap<>();
        data.put("url", url);
        result.success(data);
    }


    @Override
    public void onTaskEnd() {
        Log.d("KS3_PLUGIN", "onTaskFinish");
    }

    @Override
    public void onTaskProgress(double progress) {
        Log.d("KS3_PLUGIN", "onTaskProgress = " + progress);
    }

}
