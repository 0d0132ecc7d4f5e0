package fr.welnobex.activity.tickets.create;

// SKELETON
public class TicketCreateSite extends base.ResultListener  {
    public android.widget.EditText nameInput;
    public void submit() {}
}
