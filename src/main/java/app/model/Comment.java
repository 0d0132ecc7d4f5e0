/*
 * Serializable comment record with name, role, description, date, group and count.
 */
package app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Comment implements Serializable {

    public int code;

    public String name;

    public String role;

    public String description;

    public Date date;

    public Contact group;

    public int count;

    public SimpleDateFormat dateFormat;

    @Override
    public String toString() {
        // Joins name and role with " - ", so name "X" and role "Y" give "X - Y".
        return name + " - " + role;
    }

}
