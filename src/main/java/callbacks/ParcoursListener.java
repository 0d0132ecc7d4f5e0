package callbacks;

import java.util.ArrayList;

/**
 * What ParcoursTask reports: rounds (app.model.Group), a round's checkpoints (app.model.Profile),
 * and a round started or ended.
 */
public interface ParcoursListener {

    void onParcoursLoaded(ArrayList parcours);

    default void onPointsLoaded(ArrayList points) {}

    default void onParcoursStarted(int parcoursId) {}

    default void onParcoursEnded() {}

}
