// Stand-in for the cloud-storage client SDK's canned ACLs (not served): who may read a stored object.
package com.ksyun.ks3.model.acl;

public enum CannedAccessControlList {
    /**
     * Only PublicRead here; the KS3 SDK also has Private and PublicReadWrite.
     */
    PublicRead
}
