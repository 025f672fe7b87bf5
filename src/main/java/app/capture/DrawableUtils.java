/*
 * Loads a drawable resource and gives it square bounds, so it is ready to draw, for example beside
 * a TextView's text.
 */
package app.capture;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * 描述: drawable 资源处理相关工具类
 */
public class DrawableUtils {

    /**
     * size is passed through DensityUtils.dpToPx, and the result is used for both width and height
     * of bounds at origin 0,0.
     */
    public static @Nullable Drawable getScaledDrawable(@NonNull Context context,
                                                       int size, @DrawableRes int drawable
    ) {
        Drawable iconDrawable = ContextCompat.getDrawable(context, drawable);
        // A resource that cannot be loaded comes back as null with no bounds set.
        if (null != iconDrawable) {
            int iconSize = DensityUtils.dpToPx(context, size);
            Rect bounds = new Rect();
            bounds.set(0, 0, iconSize, iconSize);
            iconDrawable.setBounds(bounds);
        }
        return iconDrawable;
    }
}
