/*
 * Both callbacks do nothing by default, so a screen overrides only the result it uses.
 */
package app.callback;

import java.util.ArrayList;

/**
 * What SoapCallTask reports of events: their counts by state, and the events (app.model.EventItem).
 */
public interface EventListener {

    default void onCountsLoaded(int[] counts, int procedure) {}

    default void onEventsLoaded(ArrayList events) {}

}
