// Stand-in for the DCloud mini-program SDK's listener of a mini-program closing (not served).
package io.dcloud.feature.sdk.Interface;

public interface IUniMPOnCloseCallBack {
    void onClose(String appid);
}
