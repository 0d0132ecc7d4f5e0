package fr.welnobex.activity.tickets.create;

// SKELETON
public class TicketCreateContact extends base.ResultListener implements callbacks.TicketServiceListener {
    public app.model.Schedule schedule;
    public android.widget.EditText contactNameInput, contactFirstNameInput, contactPhoneInput;
    public app.location.LocationProvider ticketArgs;
}
