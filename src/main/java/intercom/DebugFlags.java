/*
 * Holds one global debug switch, a boxed Boolean fixed at false.
 */
package intercom;

public final class DebugFlags {

    public static final Boolean DEBUG = Boolean.FALSE;
}
