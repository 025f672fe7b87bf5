// Stand-in for the DCloud mini-program SDK's initialisation callback (not served).
package io.dcloud.feature.sdk.Interface;

public interface IDCUniMPPreInitCallback {
    void onInitFinished(boolean done);
}
