/*
 * Base class for HTTP/1 response-body sources that read from an Http1Exchange's source. Each
 * instance wraps that source's timeout in its own ForwardingTimeout. Subclasses call finishStream
 * when the body ends or fails. It moves the exchange from state 5 to state 6 and passes a reuse
 * flag to the owner.
 */
package app.http1;

import okio.ForwardingTimeout;
import okio.Source;
import okio.Timeout;

public abstract class AbstractSource implements Source {
    public final ForwardingTimeout timeout;
    public boolean closed;

    public final Http1Exchange connection;

    public AbstractSource(final Http1Exchange connection) {
        this.connection = connection;
        this.timeout = new ForwardingTimeout(this.connection.source.timeout());
    }

    @Override
    public final Timeout timeout() {
        return this.timeout;
    }

    /**
     * Calling this again once the exchange is in state 6 does nothing, and any state other than 5
     * or 6 throws. The owner, if set, receives the negation of reuseConnection.
     */
    public final void finishStream(final boolean reuseConnection) {
        final int state = this.connection.state;
        if (state == 6) {
            return;
        }
        if (state != 5) {
            throw new IllegalStateException("state: " + this.connection.state);
        }
        // Swap in Timeout.NONE first so the old delegate's timeout and deadline are cleared only on this path.
        Timeout delegate = this.timeout.delegate();
        this.timeout.setDelegate(Timeout.NONE);
        delegate.clearTimeout();
        delegate.clearDeadline();
        this.connection.state = 6;
        final ExchangeOwner owner = this.connection.owner;
        if (owner != null) {
            owner.streamFinished(!reuseConnection, this.connection);
        }
    }
}
