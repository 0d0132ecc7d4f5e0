/*
 * Booking record linking a badge, a person, a date, a quantity and a comment, with its own
 * "dd/MM/yyyy HH:mm:ss" date format per instance.
 */
package app.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class Booking {

    public String comment;

    public Badge badge;

    public Date date;

    public int quantity;

    public Person person;

    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

}
