package events;

/**
 * Computes a value when called.
 */
public interface Listener {

    Object a();

}
