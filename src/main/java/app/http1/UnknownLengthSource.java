package app.http1;

import java.io.IOException;

import app.http1.g_2;
import n7.e_2;

public final class UnknownLengthSource extends AbstractSource {
    public boolean inputExhausted;

    public final g_2 connection4;

    public UnknownLengthSource(final g_2 connection) {
        super(connection);
        this.connection4 = connection;
    }

    @Override
    public long l(final e_2 sink, final long byteCount) throws IOException {
        if (byteCount < 0) {
            throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        }
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        if (this.inputExhausted) {
            return -1;
        }

        final long read = this.connection4.b.l(sink, byteCount);
        // The body ends only at end of stream, so -1 here is normal completion.
        if (read == -1) {
            this.inputExhausted = true;
            this.finishStream(true);
            return -1;
        }
        return read;
    }

    @Override
    public void close() {
        if (this.closed) return;
        // Closing before end of stream leaves the body's end unknown, so the connection is not
        // reused.
        if (!this.inputExhausted) {
            this.finishStream(false);
        }

        this.closed = true;
    }
}
