/*
 * Shows short toasts near the top of the screen, silently skipping a null context, a finishing
 * Activity and null or empty text.
 */
package app.capture;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 描述: 统一管理吐司显示
 */
public class ToastUtils {
    /**
     * Shared by all toasts; 0 means not yet computed, and after the first toast it holds the pixel
     * value of 70 dp.
     */
    public static int toastYOffset;

    /**
     * 显示一个短时间的吐司
     *
     * @param context 当前上下文
     * @param msg     吐司消息
     */
    public static void showToast(Context context, String msg) {
        // 防护
        if (context == null) {
            return;
        }
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            // Activity isFinishing 的时候不允许弹出 toast
            return;
        }
        // 拦截空Toast
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // The offset is computed once and then reused, so the first context to show a toast sets
        // it.
        if (toastYOffset == 0) {
            toastYOffset = DensityUtils.dpToPx(context, 70);
        }
        toast.setGravity(Gravity.TOP, 0, toastYOffset);
        toast.show();
    }
}
