/*
 * Serializable task record with due date, level, group, owning person, URL and a date format.
 */
package app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Task implements Serializable {

    public int code;

    public String name;

    public String description;

    public Date dueDate;

    public Level level;

    public Contact group;

    public Person owner;

    public String url;

    public SimpleDateFormat dateFormat;

}
