// Stand-in for a Weex page (comes inside the DCloud SDK, not served). No script runs here: the start script or a
// test plays the page, creating registered components in a view, calling their @JSMethod methods, reading the
// events they fire and closing the page.
package com.taobao.weex;

import android.content.Context;
import android.view.ViewGroup;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WXSDKInstance {
    private final Context context;
    private int refs;
    /** The events components fired, each {ref, type, params}. */
    public final List<Object[]> events = Collections.synchronizedList(new ArrayList<>());
    private final List<WXComponent> components = new ArrayList<>();

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Creates the component registered under type, as the page's markup would, and adds its view to container. */
    public WXComponent createComponent(String type, ViewGroup container) throws Exception {
        Class<? extends WXComponent> clazz = WXSDKEngine.COMPONENTS.get(type);
        if (clazz == null) {
            throw new IllegalArgumentException("no component registered as " + type);
        }
        WXComponent component = clazz.getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class)
                .newInstance(this, null, new BasicComponentData(String.valueOf(++refs)));
        components.add(component);
        component.createView();
        container.addView(component.getHostView());
        return component;
    }

    /** Calls the component's @JSMethod of that name that takes these arguments, as the page's script would. */
    public void callMethod(WXComponent component, String name, Object... args) throws Exception {
        for (Method method : component.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JSMethod.class)
                    && method.getParameterCount() == args.length) {
                method.invoke(component, args);
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The page closes: each of its components is destroyed. */
    public void destroy() {
        for (WXComponent component : components) {
            component.destroy();
        }
        components.clear();
    }

    /**
     * Only records the event for the start script or test to read, while Weex's instance passes it
     * on to the page's script.
     */
    public void fireEvent(String ref, String type, Map<String, Object> params) {
        events.add(new Object[]{ref, type, params});
    }
}
