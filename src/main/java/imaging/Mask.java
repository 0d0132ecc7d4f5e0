/*
 * Holds a width-by-height grid of flags in one row-major array, all unset at first.
 */
package imaging;

/**
 * A grid of set and unset cells.
 */
public final class Mask {

    public final int width;

    public final int height;

    private final boolean[] cells;

    public Mask(int width, int height) {
        this.width = width;
        this.height = height;
        // Cell (x, y) sits at index y * width + x; for width 4, cell (1, 2) is index 9.
        this.cells = new boolean[width * height];
    }

    /**
     * Throws ArrayIndexOutOfBoundsException outside the grid.
     */
    public boolean contains(int x, int y) {
        // Each coordinate is checked on its own, because the flat index alone can wrap: (5, 0) in
        // a 4-wide grid would otherwise read (1, 1).
        if (x < 0 || x >= width || y < 0 || y >= height) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return cells[y * width + x];
    }

    public void set(int x, int y) {
        cells[y * width + x] = true;
    }

}
