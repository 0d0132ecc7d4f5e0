/*
 * The user list arrives untyped, so the receiver casts each element.
 */
package listeners;

import java.util.ArrayList;

/**
 * What ListTask reports of the users: the agents (app.model.Person).
 */
public interface MceListListener {

    void onUsersLoaded(ArrayList users);

}
