// Stand-in for the cloud-storage client SDK's configuration (not served): the default settings, nothing to change.
package cloud.storage.service;

public class StorageClientConfig {

    public static StorageClientConfig getDefaultConfiguration() {
        return new StorageClientConfig();
    }
}
