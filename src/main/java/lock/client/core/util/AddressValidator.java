package lock.client.core.util;

/**
 * The lock's id goes out as bytes of fixed-size fields (BindCommand, TimeSyncCommand), one byte a character: only
 * visible ASCII characters fit.
 */
public class AddressValidator {
    public static boolean isValid(String address) {
        // One or more characters from '!' to '~'; empty, space or non-ASCII fail.
        return address.matches("[\\x21-\\x7e]+");
    }
}
