// Stand-in for the Hikvision cloud SDK's API addresses (not served). The cloud's base address is a setting: the
// system property "cloud.api.base", or setBaseUrl (a test points it at a server of its own).
package com.hikvision.cloud.sdk.cst;

public class ApiCst {
    public static String OBLATIX_CLOUD_CONTROL_START;
    public static String OBLATIX_CLOUD_CONTROL_STOP;

    static {
        setBaseUrl(System.getProperty("cloud.api.base", ""));
    }

    public static void setBaseUrl(String base) {
        OBLATIX_CLOUD_CONTROL_START = base + "/api/v1/ptz/start";
        OBLATIX_CLOUD_CONTROL_STOP = base + "/api/v1/ptz/stop";
    }
}
