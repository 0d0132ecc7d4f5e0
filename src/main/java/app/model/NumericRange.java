/*
 * Range settings with minimum, maximum, step and unit, plus a visible flag that defaults to true.
 */
package app.model;

public final class NumericRange {

    public int minimum;

    public int maximum;

    public boolean visible = true;

    public int step;

    public String unit;

}
