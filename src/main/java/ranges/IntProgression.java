/*
 * Immutable progression whose emptiness depends on the sign of step: first 1, last 0 is empty with
 * step 1 but would hold 1 and 0 with step -1.
 */
package ranges;

/**
 * The ints from first to last, step by step.
 */
public final class IntProgression {

    public static final IntProgression EMPTY = new IntProgression(1, 0, 1);

    public final int first;

    public final int last;

    public final int step;

    public IntProgression(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    public boolean isEmpty() {
        return step > 0 ? first > last : first < last;
    }

}
