package e.f.a.a;

/**
 * Stand-in for an ExoPlayer type under the shrunk name that e.f.a.a's renderer interfaces use; nothing calls it.
 */
public final class y {
    public interface b_2 {
    }
}
