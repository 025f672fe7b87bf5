// Stand-in for Weex's description of a component in a page: its ref and type (not served).
package com.taobao.weex.ui.action;

public class BasicComponentData {
    public final String ref;
    public final String type;

    public BasicComponentData(String ref, String type) {
        this.ref = ref;
        this.type = type;
    }
}
