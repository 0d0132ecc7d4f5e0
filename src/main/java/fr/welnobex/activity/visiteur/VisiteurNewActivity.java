package fr.welnobex.activity.visiteur;

// SKELETON
public class VisiteurNewActivity extends base.ResultListener implements app.callback.VisitorListener {
    public android.widget.EditText lastNameInput, firstNameInput, phoneInput, notesInput, cityInput, emailInput;
    public android.widget.Spinner scoreSpinner;
    public app.model.Visitor visitor, original;
    public String newKey, defaultPhotoKey, photoPath;
}
