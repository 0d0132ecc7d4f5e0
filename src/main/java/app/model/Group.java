/*
 * Serializable group with code, name and parent contact; toString shows the name.
 */
package app.model;

import java.io.Serializable;

public final class Group implements Serializable {

    public int code;

    public String name;

    public Contact parent;

    @Override
    public String toString() {
        return this.name;
    }

}
