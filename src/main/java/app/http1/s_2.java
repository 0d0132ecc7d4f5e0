package app.http1;

/**
 * What a connection's exchanges report to when their response body is done: whether the
 * connection may carry another exchange.
 */
public final class s_2 {

    /**
     * Set once a body was left unread or cut short: the connection takes no new exchange.
     */
    public boolean noNewStreams;

    public void n(boolean noNewStreams, g_2 stream) {
        this.noNewStreams |= noNewStreams;
    }

}
