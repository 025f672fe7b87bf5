// Stand-in for the DCloud mini-program SDK's handle of an opened mini-program (not served).
package io.dcloud.feature.sdk.Interface;

public interface IUniMP {
    String getAppid();

    String getCurrentPageUrl();

    boolean sendUniMPEvent(String event, Object data);

    boolean hideUniMP();

    boolean showUniMP();
}
