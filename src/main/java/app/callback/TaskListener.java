/*
 * Every callback does nothing by default, so a screen overrides only the results it needs.
 */
package app.callback;

import java.util.ArrayList;

/**
 * What SoapCallTask reports of tasks: their counts by state, the tasks (app.model.Member), and a
 * task updated.
 */
public interface TaskListener {

    default void onCountsLoaded(int[] counts, int procedure) {}

    default void onTasksLoaded(ArrayList tasks) {}

    default void onUpdateResult(boolean updated) {}

}
