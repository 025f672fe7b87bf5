// Stand-in for Weex's engine (comes inside the DCloud SDK, not served): keeps the native components registered by
// type name, which a page (WXSDKInstance) creates.
package com.taobao.weex;

import com.taobao.weex.common.WXException;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    static final Map<String, Class<? extends WXComponent>> COMPONENTS = new HashMap<>();

    public static synchronized void registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        if (type == null || clazz == null) {
            throw new WXException("component type or class is null");
        }
        COMPONENTS.put(type, clazz);
    }
}
