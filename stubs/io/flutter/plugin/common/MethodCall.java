// Stand-in for Flutter's MethodCall: a method name and its decoded arguments (maps, lists, strings, numbers).
package io.flutter.plugin.common;

import org.json.JSONObject;

import java.util.Map;

/**
 * Lacks Flutter's arguments() and hasArgument(key).
 */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The value under key in a map (or JSON object) argument; null when absent. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        } else if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        } else if (arguments instanceof JSONObject) {
            return (T) ((JSONObject) arguments).opt(key);
        }
        throw new ClassCastException();
    }
}
