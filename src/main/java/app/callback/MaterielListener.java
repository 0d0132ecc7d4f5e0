/*
 * The single method has no default, so every implementer must handle the counts.
 */
package app.callback;

/**
 * The equipment list screen, whose list SoapCallTask fills itself; and the equipment counts by
 * state.
 */
public interface MaterielListener {

    void onStatusCountsLoaded(int[] counts, int total);

}
