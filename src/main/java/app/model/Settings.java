package app.model;

import java.util.Date;

/**
 * Settings record with validation and lock flags, a comment, a badge, a photo flag, a score, a
 * token and a date.
 */
public final class Settings {

    public boolean validated;

    public boolean locked;

    public String comment;

    public Badge badge;

    public boolean hasPhoto;

    public int score;

    public String token;

    public Date date;

}
