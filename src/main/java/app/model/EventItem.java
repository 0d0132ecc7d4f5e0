/*
 * Serializable event record with organizer, category, capacity and photo key, plus a per-instance
 * "dd/MM/yyyy HH:mm:ss" date format.
 */
package app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class EventItem implements Serializable {

    public int code;

    public String title;

    public String description;

    public String location;

    public Contact organizer;

    public Date startDate;

    public Category category;

    public int capacity;

    public String photoKey;

    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    public String getPhotoUrl() {
        // Keys starting with "~/" have every "~/" removed and go after the Portal.base prefix.
        // Other non-empty keys go under "imageUser/Event/", and an empty key yields "".
        if (this.photoKey.startsWith("~/")) {
            return Portal.base("https://www.portal.example/") + this.photoKey.replace("~/", "");
        } else if (!this.photoKey.isEmpty()) {
            return Portal.base("https://www.portal.example/") + "imageUser/Event/" + this.photoKey;
        }
        return "";
    }

}
