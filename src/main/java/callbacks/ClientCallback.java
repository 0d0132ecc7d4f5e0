package callbacks;

import java.util.ArrayList;

/**
 * What ClientSiteTask reports: the clients (app.model.Level) of a company, and the id of a client
 * or site it created.
 */
public interface ClientCallback {

    void onClientsLoaded(ArrayList clients);

    void onIdCreated(int id);

}
