/*
 * Gathers, across the exchanges it owns, whether any body ended badly. The flag only ever goes
 * from false to true.
 */
package app.http1;

/**
 * What a connection's exchanges report to when their response body is done: whether the
 * connection may carry another exchange.
 */
public final class ExchangeOwner {

    /**
     * Set once a body was left unread or cut short: the connection takes no new exchange.
     */
    public boolean noNewStreams;

    public void streamFinished(boolean noNewStreams, Http1Exchange stream) {
        // OR-ing keeps the flag set once any exchange set it, so a later clean finish cannot clear
        // it.
        this.noNewStreams |= noNewStreams;
    }

}
