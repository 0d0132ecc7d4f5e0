package app.http1;

import app.http1.g_2;
import app.http1.s_2;
import n7.j_2;
import n7.t_2;
import n7.v_2;

public abstract class AbstractSource implements t_2 {
    public final j_2 timeout;
    public boolean closed;

    public final g_2 connection;

    public AbstractSource(final g_2 connection) {
        this.connection = connection;
        this.timeout = new j_2(this.connection.b.a());
    }

    @Override
    public final v_2 a() {
        return this.timeout;
    }

    /**
     * State 6 means already finished, so repeat calls return. Only state 5 may finish.
     */
    public final void finishStream(final boolean reuseConnection) {
        final int state = this.connection.e;
        if (state == 6) {
            return;
        }
        if (state != 5) {
            throw new IllegalStateException("state: " + this.connection.e);
        }
        // Swap in v_2.d first so the old delegate's a() and b() run only on this path.
        v_2 delegate = this.timeout.e;
        this.timeout.e = v_2.d;
        delegate.a();
        delegate.b();
        this.connection.e = 6;
        // Passing true tells the owner not to reuse this connection.
        final s_2 owner = this.connection.a;
        if (owner != null) {
            owner.n(!reuseConnection, this.connection);
        }
    }
}
