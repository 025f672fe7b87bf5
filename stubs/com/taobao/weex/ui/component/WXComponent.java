// Stand-in for Weex's native component base (comes inside the DCloud SDK, not served): a page (WXSDKInstance)
// creates it, asks it for its host view, and receives the events it fires.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.Map;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance instance;
    private final BasicComponentData data;
    private T hostView;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData data) {
        this.instance = instance;
        this.data = data;
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData data) {
        this(instance, parent, data);
    }

    /**
     * Null unless overridden, while Weex declares it abstract.
     */
    protected T initComponentHostView(Context context) {
        return null;
    }

    public final void createView() {
        hostView = initComponentHostView(getContext());
    }

    public Context getContext() {
        return instance.getContext();
    }

    public T getHostView() {
        return hostView;
    }

    public String getRef() {
        return data.ref;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        instance.fireEvent(getRef(), type, params);
    }

    /** The page is destroyed (or the component removed from it). */
    public void destroy() {
    }
}
