/*
 * Serializable reference holding a single target person.
 */
package app.model;

import java.io.Serializable;

public final class ItemRef implements Serializable {

    public Person target;

}
