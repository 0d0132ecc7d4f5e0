/*
 * Both callbacks do nothing by default, so a screen overrides only the one it needs.
 */
package app.callback;

import java.util.ArrayList;

/**
 * What SoapCallTask reports of visitors: the visitors (app.model.Visitor), and a write's result.
 */
public interface VisitorListener {

    default void onListLoaded(ArrayList visitors) {}

    default void onUpdateResult(boolean updated) {}

}
