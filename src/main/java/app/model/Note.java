/*
 * Serializable note record with title, body, date, author name, event contact, photo key, category
 * and date format.
 */
package app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Note implements Serializable {

    public String title;

    public String body;

    public Date date;

    public String authorName;

    public Contact event;

    public String photoKey;

    public Category category;

    public SimpleDateFormat dateFormat;

}
