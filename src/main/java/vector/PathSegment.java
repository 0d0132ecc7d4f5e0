/*
 * Holds one command letter with its numbers. appendToPath writes the segments back out as text
 * path data and has PathParser build a Path, which is then added to the target.
 */
package vector;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

/**
 * One command of SVG path data with its numbers, as c_2.i splits them.
 */
public final class PathSegment {

    public final char type;

    public final float[] values;

    public PathSegment(char type, float[] values) {
        this.type = type;
        this.values = values;
    }

    public PathSegment(PathSegment other) {
        // The copy clones the values array, so later changes to one segment never reach the other.
        this(other.type, other.values.clone());
    }

    /**
     * Draws the segments onto the path.
     */
    public static void appendToPath(PathSegment[] segments, Path path) {
        StringBuilder data = new StringBuilder();
        for (PathSegment segment : segments) {
            data.append(segment.type);
            for (float value : segment.values) {
                // Each number follows a space, so M with 0.5 and 0.5 becomes M 0.5 0.5.
                data.append(' ').append(value);
            }
        }
        path.addPath(PathParser.createPathFromPathData(data.toString()));
    }

}
