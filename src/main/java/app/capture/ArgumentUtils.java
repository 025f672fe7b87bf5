/*
 * Reads a named MethodCall argument as text: a missing or null value gives null; any other value
 * gives its toString() result, so numbers come back as strings.
 */
package app.capture;

import androidx.annotation.Nullable;

import io.flutter.plugin.common.MethodCall;

/**
 * 描述: MethodCall 参数处理相关工具类
 */
public class ArgumentUtils {

    public static @Nullable String getStringArgument(MethodCall methodCall, String key) {
        Object argument = methodCall.argument(key);
        return null == argument ? null : argument.toString();
    }
}
