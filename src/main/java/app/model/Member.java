/*
 * Serializable member record with label, note, title and owning contact.
 */
package app.model;

import java.io.Serializable;

public final class Member implements Serializable {

    public int code;

    public String label;

    public String note;

    public String title;

    public Contact owner;

}
