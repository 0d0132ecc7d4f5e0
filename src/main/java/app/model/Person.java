/*
 * Serializable person record with a static lookup by code and a display name.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class Person implements Serializable {

    public int code = 0;

    public String name = "";

    public String title = "";

    public String firstName;

    public String lastName;

    public Contact team;

    public Contact manager;

    public Number score;

    public Boolean active;

    public String nickname;

    public int level;

    /**
     * Returns the first person whose code equals id, or null.
     */
    public static Person findById(int id, ArrayList<Person> list) {
        for (Person person : list) {
            if (person.code == id) {
                return person;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // A non-empty title is prefixed to the name, so title "Dr" and name "X" give "Dr X". The
        // empty-string default keeps this check from seeing null on a fresh object.
        if (!this.title.isEmpty()) {
            return this.title + " " + this.name;
        }
        return this.name;
    }

}
