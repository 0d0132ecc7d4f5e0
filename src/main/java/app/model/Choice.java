package app.model;

import java.util.ArrayList;

/**
 * Immutable label and value pair whose toString is the label.
 */
public final class Choice {

    public final String label;

    public final int value;

    /**
     * Static, so one list is shared by every part of the program.
     */
    public static ArrayList<Choice> allOptions;

    public Choice(String label, int value) {
        this.value = value;
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }

}
