package fr.welnobex.activity;

// SKELETON
public class AccueilActivity extends base.ResultListener implements callbacks.VacationCallback {
    public app.model.Person currentVacation;
    public void onVacationOpened(int id, app.model.Contact site) {}
    public void onVacationError() {}
}
