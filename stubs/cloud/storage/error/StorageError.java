// Stand-in for the cloud-storage client SDK's error (not served): the code and message of a refused request.
package cloud.storage.error;

public class StorageError {
    private final int errorCode;
    private final String errorMessage;

    public StorageError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
