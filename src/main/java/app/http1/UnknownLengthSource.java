/*
 * Response-body source whose body runs until the exchange's source reaches end of input. Reaching
 * that end finishes the stream with reuse true. Closing earlier finishes it with reuse false and
 * reads nothing more.
 */
package app.http1;

import java.io.IOException;

import okio.Buffer;

public final class UnknownLengthSource extends AbstractSource {
    /**
     * Set once the underlying source returns -1, after which read keeps returning -1 without
     * touching the source.
     */
    public boolean inputExhausted;

    public final Http1Exchange connection4;

    public UnknownLengthSource(final Http1Exchange connection) {
        super(connection);
        this.connection4 = connection;
    }

    @Override
    public long read(final Buffer sink, final long byteCount) throws IOException {
        if (byteCount < 0) {
            throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        }
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        if (this.inputExhausted) {
            return -1;
        }

        final long read = this.connection4.source.read(sink, byteCount);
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
        if (!this.inputExhausted) {
            this.finishStream(false);
        }

        this.closed = true;
    }
}
