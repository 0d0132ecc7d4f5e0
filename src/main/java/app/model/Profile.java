/*
 * Profile record with a person, a group, a size, text fields that default to empty strings, and
 * selection and verification flags.
 */
package app.model;

import java.util.Date;

public final class Profile {

    public int code;

    public String name;

    public Date birthday;

    public String description = "";

    public int level;

    public int width;

    public int height;

    public String prefix = "";

    public String suffix = "";

    public Contact group;

    public Person person;

    public String comment = "";

    public int count = 0;

    public boolean selected;

    public boolean verified;

    public String getDescription() {
        // A null description is replaced by "" and stored, so this getter never returns null.
        if (this.description == null) {
            this.description = "";
        }
        return this.description;
    }

}
