/*
 * Serializable level record with code, name and description, plus a static lookup by code.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class Level implements Serializable {

    public int code;

    public String name;

    public String description;

    /**
     * Returns the first level whose code equals id, or null when none does.
     */
    public static Level findById(int id, ArrayList<Level> list) {
        for (Level level : list) {
            if (level.code == id) {
                return level;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return this.name;
    }

}
