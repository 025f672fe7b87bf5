/*
 * Serializable holder for the operating-system type and SDK version strings, exposed as public
 * fields with matching getters and setters.
 */
package com.hikvision.cloud.sdk.data;

public class SDKInfoReq extends BaseBean{

  public String osType;
  public String sdkVersion;

  public String getOsType() {
    return osType;
  }

  public String getSdkVersion() {
    return sdkVersion;
  }

  public void setOsType(String osType) {
    this.osType = osType;
  }

  public void setSdkVersion(String sdkVersion) {
    this.sdkVersion = sdkVersion;
  }
}
