/*
 * Serializable reservation linking a person, a place, a status and a date, with a per-instance
 * "dd/MM/yyyy HH:mm:ss" format.
 */
package app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Reservation implements Serializable {

    public int code;

    public Date date;

    public Person person;

    public Contact place;

    public Status status;

    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

}
