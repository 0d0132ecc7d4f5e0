package fr.welnobex.activity.message;

// SKELETON
public class MessageActivity extends base.ResultListener implements callbacks.MessageCallback {
    public app.model.Task taskItem;
    public void onMessagesLoaded(java.util.ArrayList m) {}
    public void onMessageUpdated(Boolean b) {}
}
