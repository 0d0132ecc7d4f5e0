/*
 * onResult must be implemented. onCountersError is optional and does nothing unless overridden.
 */
package app.callbacks;

/**
 * What SoapRequestTask reports of GetNB: the counts of a procedure, or null when the call failed.
 */
public interface IntArrayCallback {

    void onResult(int[] values, int procedure);

    default void onCountersError(int procedure) {}

}
