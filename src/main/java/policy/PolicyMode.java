/*
 * Plain enum; LibraryTest passes NONE and still expects the value to be computed only once.
 */
package policy;

/**
 * How a lazy value may be computed when several threads ask for it: under a lock, by whichever
 * finishes first, or with no guard at all.
 */
public enum PolicyMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE
}
