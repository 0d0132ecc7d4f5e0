package fr.welnobex.activity.keys;

// SKELETON
public class KeyObsActivity extends base.ResultListener  {
    public android.widget.EditText obsInput;
    public String photoPath, defaultPhoto, pendingResult;
}
