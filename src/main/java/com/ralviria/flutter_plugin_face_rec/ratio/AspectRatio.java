package com.ralviria.flutter_plugin_face_rec.ratio;

/**
 * An x:y shape for the camera's picture and preview sizes, e.g. 4:3.
 */
public class AspectRatio {

    public final int x;
    public final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        return new AspectRatio(x, y);
    }

    /** True when a width x height size has this shape. */
    public boolean matches(int width, int height) {
        // Cross-multiplies to avoid division. For example, 1920x1440 against 4:3 gives 1920*3 =
        // 5760 and 1440*4 = 5760, so it matches.
        return width * y == height * x;
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }
}
