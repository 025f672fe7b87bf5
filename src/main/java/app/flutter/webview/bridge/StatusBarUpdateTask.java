/*
 * Applies a colour and an icon theme to a window's status bar. The colour is always set. The
 * light-status-bar flag is cleared for the controller's light theme, set for its dark theme, and
 * left alone for any other value, such as -1.
 */
package app.flutter.webview.bridge;

import android.view.View;
import android.view.Window;

public class StatusBarUpdateTask implements Runnable {

    public final FlutterWebActivityPluginController bridge;
    public final Window window;
    public final int statusBarColor;
    public final int themeMode;

    public StatusBarUpdateTask(FlutterWebActivityPluginController bridge, Window window, int statusBarColor, int themeMode) {
        this.bridge = bridge;
        this.window = window;
        this.statusBarColor = statusBarColor;
        this.themeMode = themeMode;
    }

    @Override
    public void run() {
        // 当前状态栏标志
        int originVisibility = window.getDecorView().getSystemUiVisibility();
        // 状态栏颜色
        window.setStatusBarColor(statusBarColor);
        // The flags were read before the change and are combined bitwise, so only the
        // light-status-bar bit changes and every other visibility flag is kept.
        if (themeMode == bridge.lightTheme) {
            window.getDecorView().setSystemUiVisibility(
                    originVisibility & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
        } else if (themeMode == bridge.darkTheme) {
            window.getDecorView().setSystemUiVisibility(
                    originVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
