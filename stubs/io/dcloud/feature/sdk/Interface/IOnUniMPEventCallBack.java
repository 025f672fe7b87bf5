// Stand-in for the DCloud mini-program SDK's listener of the events a mini-program sends to the app (not served).
package io.dcloud.feature.sdk.Interface;

import io.dcloud.feature.unimp.DCUniMPJSCallback;

public interface IOnUniMPEventCallBack {
    void onUniMPEventReceive(String appid, String event, Object data, DCUniMPJSCallback callback);
}
