package callbacks;

import java.util.ArrayList;

/**
 * What MessageVacationTask reports: the messages (app.model.Task), and a message updated.
 */
public interface MessageCallback {

    void onMessagesLoaded(ArrayList messages);

    void onMessageUpdated(Boolean updated);

}
