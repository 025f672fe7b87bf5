// Stand-in for the EZVIZ SDK's Wi-Fi provisioning errors (the ones the app handles).
package com.videogo.wificonfig;

public enum ConfigWifiErrorEnum {
    CONFIG_TIMEOUT,
    MAY_LACK_LOCATION_PERMISSION,
    WRONG_DEVICE_VERIFY_CODE
}
