package fr.welnobex.activity.pointages;

// SKELETON
public class PointageObsActivity extends base.ResultListener  {
    public android.widget.EditText obsInput, titleInput;
    public String capturedImage, defaultImage, pendingImage;
}
