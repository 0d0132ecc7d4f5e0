package fr.welnobex.activity.event;

// SKELETON
public class EventDetailActivity extends base.ResultListener  {
    public android.widget.EditText commentInput;
    public app.model.EventItem event;
    public static void updateResponsable(EventDetailActivity host, String comment, int status) {}
}
