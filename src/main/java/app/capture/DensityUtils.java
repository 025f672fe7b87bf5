package app.capture;

import android.content.Context;

/**
 * 描述: 尺寸单位换算工具类
 */
public class DensityUtils {

    /**
     * dp to pixels with the display density, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, int dp) {
        // For example, 3 dp at density 2.625 is 7.875, which rounds to 8 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
