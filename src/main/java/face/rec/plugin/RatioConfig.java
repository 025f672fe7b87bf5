/*
 * Declares a shared constant default aspect ratio of 4:3.
 */
package face.rec.plugin;

import com.ralviria.flutter_plugin_face_rec.ratio.AspectRatio;

public interface RatioConfig {
    AspectRatio defaultRatio = AspectRatio.of(4, 3);
}
