/*
 * Holds PolicyState.INITIAL until the first getValue. That call runs the listener while holding
 * the object's lock, so concurrent callers wait and all receive the one stored value.
 */
package policy;

import events.Listener;

/**
 * A value computed once, under a lock, on first access.
 */
public final class DefaultPolicy implements Policy {

    private Listener listener;

    private Object value = PolicyState.INITIAL;

    public DefaultPolicy(Listener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized Object getValue() {
        if (value == PolicyState.INITIAL) {
            value = listener.a();
            // The listener is not needed once the value is stored, so the reference is dropped.
            listener = null;
        }
        return value;
    }

}
