/*
 * Contract for a step that turns one bitmap into another.
 */
package app.image.process;

import android.graphics.Bitmap;

public interface BitmapProcessor {
    Bitmap process(Bitmap bitmap);
}
