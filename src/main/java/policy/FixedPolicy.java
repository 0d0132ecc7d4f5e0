/*
 * Threads that race on the first access may each run the listener outside the lock. Only the first
 * result is stored under the lock, other results are discarded, and the listener is then cleared.
 */
package policy;

import events.Listener;

/**
 * A value computed on first access, by whichever thread asks; the first value stored is kept.
 */
public final class FixedPolicy implements Policy {

    public volatile Listener listener;

    public volatile Object state;

    @Override
    public Object getValue() {
        if (state == PolicyState.INITIAL) {
            Listener current = listener;
            if (current != null) {
                Object computed = current.a();
                synchronized (this) {
                    // The state is checked again under the lock because another thread may have
                    // stored its result after the first check.
                    if (state == PolicyState.INITIAL) {
                        state = computed;
                        listener = null;
                    }
                }
            }
        }
        return state;
    }

}
