// Stand-in for the cloud-storage client SDK's upload handler (not served). StorageClient calls it on the main thread:
// onTaskStart, onTaskProgress (percent) while the file is sent, onTaskSuccess or onTaskFailure, onTaskFinish, onTaskEnd.
package cloud.storage.service.handler;

import cloud.storage.error.StorageError;

import org.apache.http.Header;

public abstract class UploadResponseHandler {

    public abstract void onTaskStart();

    public abstract void onTaskProgress(double progress);

    public abstract void onTaskSuccess(int statusCode, Header[] headers);

    public abstract void onTaskFailure(int statusCode, StorageError error, Header[] headers, String errorResponse,
            Throwable t);

    public abstract void onTaskFinish();

    public abstract void onTaskEnd();
}
