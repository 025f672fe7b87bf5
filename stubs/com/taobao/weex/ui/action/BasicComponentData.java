// Stand-in for Weex's description of a component in a page: its ref (not served).
package com.taobao.weex.ui.action;

public class BasicComponentData {
    public final String ref;

    public BasicComponentData(String ref) {
        this.ref = ref;
    }
}
