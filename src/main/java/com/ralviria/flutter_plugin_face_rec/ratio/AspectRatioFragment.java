package com.ralviria.flutter_plugin_face_rec.ratio;

import androidx.annotation.NonNull;

/**
 * The choice of an aspect ratio; the screen that offers the choice hears it through Listener.
 */
public class AspectRatioFragment {

    public interface Listener {
        /**
         * Receives the ratio that was picked, which is annotated as never null.
         */
        void onAspectRatioSelected(@NonNull AspectRatio ratio);
    }
}
