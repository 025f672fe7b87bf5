// Stand-in for the cloud-storage client SDK's put request (not served): a file to store under bucket/key.
package com.ksyun.ks3.services.request;

import com.ksyun.ks3.model.acl.CannedAccessControlList;

import java.io.File;

public class PutObjectRequest {
    private final String bucket;
    private final String key;
    private final File file;

    public PutObjectRequest(String bucket, String key, File file) {
        this.bucket = bucket;
        this.key = key;
        this.file = file;
    }

    // The local folder serves every stored object to the app: there is no access to control.
    public void setCannedAcl(CannedAccessControlList cannedAcl) {
    }

    public String getBucket() {
        return bucket;
    }

    public String getKey() {
        return key;
    }

    public File getFile() {
        return file;
    }
}
