// Stand-in for the DCloud runtime's script helpers (not served): runs a callback in a page's web view.
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

public class JSUtil {
    public static final int OK = 1;

    public static void execCallback(IWebview webview, String callbackId, Object message, int status, boolean isJson,
                                    boolean keepCallback) {
        webview.onCallback(callbackId, message, status, keepCallback);
    }
}
