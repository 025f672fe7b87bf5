package lock.client.core.util;

/**
 * debug and error as in app.util.LogUtil, under the name the lock SDK imports.
 */
public class LogUtil extends app.util.LogUtil {
}
