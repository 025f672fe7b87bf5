// Stand-in for the DCloud runtime's web view of a page (not served): it receives the script callbacks that JSUtil
// runs in it (the start script or a test plays the page).
package io.dcloud.common.DHInterface;

public interface IWebview {
    void onCallback(String callbackId, Object message, int status, boolean keepCallback);
}
