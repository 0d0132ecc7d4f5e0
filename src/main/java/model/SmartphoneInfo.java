/*
 * Holds the flags of the device check as public fields; the three Boolean fields can be null,
 * while the boolean ones default to false.
 */
package model;

/**
 * The device check's answer: whether the device is active, and which modules it has.
 */
public final class SmartphoneInfo {

    public boolean isFirstLancement;

    public boolean isMci;

    public boolean isObrotra;

    public boolean isCle;

    public boolean isActif;

    public Boolean isTicket;

    public Boolean socIsObrotra;

    public Boolean socIsMci;

}
