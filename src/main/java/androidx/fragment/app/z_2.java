package androidx.fragment.app;

/**
 * No branch matched a value that every branch should cover.
 */
public final class z_2 extends RuntimeException {
}
