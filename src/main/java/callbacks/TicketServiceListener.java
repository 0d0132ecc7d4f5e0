package callbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * What TicketServiceTask reports: tickets (app.model.Schedule), their statuses (app.model.Label)
 * and a ticket's attachments (app.model.Document).
 */
public interface TicketServiceListener {

    default void onTicketsLoaded(List tickets) {}

    default void onStatutsLoaded(ArrayList statuts) {}

    default void onPieceJointesLoaded(ArrayList pieceJointes) {}

    /**
     * Ticket ids with a new status.
     */
    default void showStatusIds(int[] ids, int newStatus) {}

}
