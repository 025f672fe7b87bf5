package e.f.a.a.n;

/**
 * Stand-in for ExoPlayer's argument check under the shrunk name that e.f.a.a.E uses.
 */
public final class e_2 {
    public static void a(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
