package app.http1;

import java.io.IOException;

import app.http1.g_2;
import n7.e_2;
import n7.f_2;
import n7.j_2;
import n7.s_2;
import n7.v_2;

public final class ChunkedSink implements s_2 {
    public final j_2 timeout;
    public boolean closed;

    public final g_2 connection;

    public ChunkedSink(final g_2 connection) {
        this.connection = connection;
        this.timeout = new j_2(this.connection.c.a());
    }

    @Override
    public final v_2 a() {
        return this.timeout;
    }

    @Override
    public void g(final e_2 source, final long byteCount) throws IOException {
        final f_2 sink = this.connection.c;
        if (this.closed) throw new IllegalStateException("closed");
        // A zero-size chunk would end the body, so empty writes send nothing.
        if (byteCount == 0L) {
            return;
        }
        // Chunk framing: size, CRLF, data, CRLF.
        sink.d(byteCount);
        sink.u("\r\n");
        sink.g(source, byteCount);
        sink.u("\r\n");
    }

    @Override
    public synchronized void flush() throws IOException {
        // Flushing after close does nothing.
        if (this.closed) {
            return;
        }
        this.connection.c.flush();
    }

    @Override
    public synchronized void close() throws IOException {
        if (this.closed) {
            return;
        }
        this.closed = true;
        // A zero-size chunk with empty trailers ends the body. Timeout cleanup follows, then state
        // 3.
        this.connection.c.u("0\r\n\r\n");
        v_2 delegate = this.timeout.e;
        this.timeout.e = v_2.d;
        delegate.a();
        delegate.b();
        this.connection.e = 3;
    }
}
