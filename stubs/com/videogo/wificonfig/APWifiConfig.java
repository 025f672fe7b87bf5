// Stand-in for the EZVIZ SDK's AP Wi-Fi provisioning types: the callback that EZOpenSDK's AP config answers.
package com.videogo.wificonfig;

public class APWifiConfig {

    public abstract static class APConfigCallback {
        public abstract void onSuccess();

        public abstract void onErrorNew(ConfigWifiErrorEnum error);

        public abstract void OnError(int code);
    }
}
