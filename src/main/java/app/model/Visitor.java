/*
 * Serializable visitor record with contact details, role, comment history, rank and score, plus a
 * photo URL and a full-name text form.
 */
package app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class Visitor implements Serializable {

    public int code;

    public String firstName;

    public String lastName;

    public String email;

    public String phone;

    public String photoKey;

    public String city;

    public Contact role;

    public Date createdAt;

    public ArrayList<Comment> history;

    public int rank;

    public String notes;

    public int score;

    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    public String getPhotoUrl() {
        // Keys starting with "~/" have every "~/" removed and go after the Portal.base prefix.
        // Other non-empty keys go under "imageUser/Visiteur/", and an empty key yields "".
        if (this.photoKey.startsWith("~/")) {
            return Portal.base("https://www.portal.example/") + this.photoKey.replace("~/", "");
        } else if (!this.photoKey.isEmpty()) {
            return Portal.base("https://www.portal.example/") + "imageUser/Visiteur/" + this.photoKey;
        }
        return "";
    }

    @Override
    public String toString() {
        // Joins first and last name with a single space.
        return firstName + " " + lastName;
    }

}
