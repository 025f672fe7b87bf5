/*
 * Empty constants holder; it declares no members at all.
 */
package wifi.config.mi;

public class MiBindConstants {
}
