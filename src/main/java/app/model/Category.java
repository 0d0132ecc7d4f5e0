/*
 * Serializable category with code, name, position and an enabled flag; toString shows the name.
 */
package app.model;

import java.io.Serializable;

public final class Category implements Serializable {

    public int code;

    public String name;

    public int position;

    public boolean enabled;

    @Override
    public String toString() {
        return this.name;
    }

}
