/*
 * Serializable schedule entry with heading, location, date, organizer, items, priority, item
 * reference and lazy value.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public final class Schedule implements Serializable, Comparable<Schedule> {

    public int code;

    public String heading;

    public String subtitle;

    public String description;

    public String location;

    public Date date;

    public Contact organizer;

    public ArrayList items;

    public int priority;

    public String type;

    public ItemRef itemRef;

    public LazyValue lazyValue;

    @Override
    public int compareTo(Schedule schedule) {
        // Returns 0 for every pair, so all schedules compare as equal.
        return 0;
    }

}
