/*
 * Serializable contact record with personal and address fields, a static lookup by code and two
 * text forms.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class Contact implements Serializable {

    public int code;

    public String name;

    public Level level;

    public String firstName;

    public String lastName;

    public String email;

    public String phone;

    public int number;

    public int postalCode;

    public String city;

    public String street;

    /**
     * Defaults to code -1 and an empty name, so toString never returns null for a contact built
     * this way.
     */
    public Contact() {
        this.code = -1;
        this.name = "";
    }

    public Contact(String name, int code) {
        this.code = code;
        this.name = name;
    }

    /**
     * Linear scan that returns the first contact with a matching code, or null if none matches; an
     * empty list gives null.
     */
    public static Contact findById(final int code, final ArrayList<Contact> list) {
        for (final Contact contact : list) {
            if (contact.code == code) {
                return contact;
            }
        }
        return null;
    }

    public String toDisplayString() {
        // Uses the platform line separator, giving the name, the first name, then the last name
        // and email on three lines.
        return this.name + System.getProperty("line.separator") + this.firstName + System.getProperty("line.separator") + this.lastName + " " + this.email;
    }

    @Override
    public String toString() {
        return this.name;
    }

}
