/*
 * Lists arrive untyped, so the receiver casts each element.
 */
package listeners;

import java.util.ArrayList;

/**
 * What MeterSoapTask reports: the clocking readers (app.model.Tag), null when the call failed.
 */
public interface FilterOptionsView {

    void onMetersLoaded(ArrayList meters);

}
