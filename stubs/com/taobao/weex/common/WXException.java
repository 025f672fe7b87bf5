// Stand-in for Weex's checked exception (Weex comes inside the DCloud SDK, not served).
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
