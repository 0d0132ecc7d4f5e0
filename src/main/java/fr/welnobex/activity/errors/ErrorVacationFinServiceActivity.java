package fr.welnobex.activity.errors;

// SKELETON
public class ErrorVacationFinServiceActivity extends base.ResultListener implements callbacks.VacationCallback {
    public void onVacationOpened(int id, app.model.Contact site) {}
    public void onVacationError() {}
}
