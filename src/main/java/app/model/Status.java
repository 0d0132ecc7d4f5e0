/*
 * Serializable status that defaults to code 0 with label "Non défini" and shows its label as text.
 */
package app.model;

import java.io.Serializable;

public final class Status implements Serializable {

    public int code = 0;

    public String label = "Non défini";

    @Override
    public String toString() {
        return this.label;
    }

}
