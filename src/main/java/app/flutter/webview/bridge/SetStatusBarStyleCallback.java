/*
 * Checks a Flutter request to restyle the web activity's status bar, then passes the parsed colour
 * and theme to the controller. The optional "color" and "theme" arguments are checked in that
 * order. The first invalid one answers the call with error code "3" and returns, so nothing is
 * applied.
 */
package app.flutter.webview.bridge;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ksyun.ai.kiflutterwebview.ui.FlutterWebActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class SetStatusBarStyleCallback implements FlutterWebActivityPluginController.WebActivityAction {
    @SuppressWarnings("unused")
    public final FlutterWebActivityPluginController bridge;
    public final MethodCall call;
    public final MethodChannel.Result result;

    public SetStatusBarStyleCallback(FlutterWebActivityPluginController bridge, MethodCall call, MethodChannel.Result result) {
        this.bridge = bridge;
        this.call = call;
        this.result = result;
    }

    @Override
    public void apply(@NonNull FlutterWebActivity activity) {
        String colorHex = call.argument("color");
        String themeMode = call.argument("theme");
        // -1 means "color not given"; it reaches updateStatusBarColor unchanged when the argument
        // is absent.
        int color = -1;
        // 1: light, 2: dark, -1: unchanged
        int theme = -1;
        if (colorHex != null) {
            try {
                // parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws on anything
                // else. For example, "#FF0000" becomes 0xFFFF0000.
                color = Color.parseColor(colorHex);
            } catch (Exception e) {
                result.error("3", "参数不合法", null);
                e.printStackTrace();
                return;
            }
        }
        if (themeMode != null) {
            if (TextUtils.equals("light", themeMode)) {
                // The argument is mapped to the controller's own theme constants.
                // StatusBarUpdateTask compares against these same constants to decide the
                // light-status-bar flag.
                theme = bridge.lightTheme;
            } else if (TextUtils.equals("dark", themeMode)) {
                theme = bridge.darkTheme;
            } else {
                result.error("3", "参数不合法", null);
                return;
            }
        }
        // This point is reached only when every given argument was valid. An absent argument stays
        // -1.
        FlutterWebActivityPluginController.updateStatusBarColor(bridge, activity.getWindow(), theme, color);
        result.success(null);
    }
}
