package lock.sdk.core.util;

/**
 * The same hex text as app.util.HexUtils, under the name the BLE service imports.
 */
public class HexUtils extends app.util.HexUtils {
}
