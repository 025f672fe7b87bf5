// Stand-in for Weex's callback into a page's script (not served).
package com.taobao.weex.bridge;

public interface JSCallback {
    /**
     * Only invoke here; Weex's JSCallback also has invokeAndKeepAlive.
     */
    void invoke(Object data);
}
