/*
 * Serializable label with code and description; toString returns the label text.
 */
package app.model;

import java.io.Serializable;

public final class Label implements Serializable {

    public int code;

    public String label;

    public String description;

    @Override
    public String toString() {
        return this.label ;
    }

}
