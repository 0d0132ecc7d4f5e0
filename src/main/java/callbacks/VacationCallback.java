package callbacks;

import app.model.Contact;

import java.util.ArrayList;

/**
 * What the shift (vacation) tasks report: the current shift and its summary (app.model.ReportParams),
 * a shift opened or closed, or its failure.
 */
public interface VacationCallback {

    default void onCurrentVacations(ArrayList vacations) {}

    default void onVacationResume(ArrayList vacations) {}

    void onVacationOpened(int vacationId, Contact site);

    void onVacationError();

}
