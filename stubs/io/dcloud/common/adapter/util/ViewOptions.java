// Stand-in for the DCloud runtime's options of a page frame (not served): its place and size, its background,
// transparency and mask colour, as the page's style gives them.
package io.dcloud.common.adapter.util;

public class ViewOptions {
    public int left;
    public int top;
    public int width;
    public int height;
    public float mWebviewScale = 1f;
    public int maskColor;
    public Object mUniNViewJson;
    public boolean tabHasBg;
    public boolean background;
    public boolean transparent;

    public boolean isTabHasBg() {
        return tabHasBg;
    }

    public boolean hasBackground() {
        return background;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public boolean hasMask() {
        return maskColor != 0;
    }
}
