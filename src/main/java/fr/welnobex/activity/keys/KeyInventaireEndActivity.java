package fr.welnobex.activity.keys;

// SKELETON
public class KeyInventaireEndActivity extends base.ResultListener  {
    public android.widget.EditText obsInput;
    public String photoPath, defaultPhoto, info, pendingResult;
}
