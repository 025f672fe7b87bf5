package e.f.a.a.g;

/**
 * Stand-in for an ExoPlayer type under the shrunk name that e.f.a.a's renderer interfaces use; nothing calls it.
 */
public interface f_2 {
}
