package app.http1;

import java.io.IOException;
import java.net.ProtocolException;

import app.http1.g_2;
import n7.e_2;
import n7.j_2;
import n7.s_2;
import n7.v_2;

public final class FixedLengthSink implements s_2 {
    public final j_2 timeout;
    public boolean closed;
    public long bytesRemaining;

    public final g_2 connection;

    public FixedLengthSink(final g_2 connection, final long contentLength) {
        this.connection = connection;
        this.timeout = new j_2(this.connection.c.a());
        this.bytesRemaining = contentLength;
    }

    @Override
    public v_2 a() {
        return this.timeout;
    }

    @Override
    public void g(final e_2 source, final long byteCount) throws IOException {
        if (this.closed) throw new IllegalStateException("closed");
        h7.i_2.a(source.g, 0L, byteCount);
        // Overlong writes are rejected before any byte is written. With length 10 and 4 already
        // written, 6 is accepted and 7 throws.
        if (byteCount > this.bytesRemaining) {
            throw new ProtocolException("expected " + this.bytesRemaining + " bytes but received " + byteCount);
        }
        this.connection.c.g(source, byteCount);
        this.bytesRemaining -= byteCount;
    }

    @Override
    public void flush() throws IOException {
        if (this.closed) {
            return;
        }
        this.connection.c.flush();
    }

    @Override
    public void close() throws IOException {
        if (this.closed) {
            return;
        }
        // The sink is marked closed before the length check. A short body therefore throws once,
        // and later close() calls return without reaching state 3.
        this.closed = true;
        if (this.bytesRemaining > 0L) {
            throw new ProtocolException("unexpected end of stream");
        }
        // Detach the timeout delegate before setting state 3.
        v_2 delegate = this.timeout.e;
        this.timeout.e = v_2.d;
        delegate.a();
        delegate.b();
        this.connection.e = 3;
    }
}
