package app.http1;

import java.io.IOException;
import java.net.ProtocolException;

import app.http1.g_2;
import n7.e_2;

public final class FixedLengthSource extends AbstractSource {

    public final g_2 connection3;

    public long bytesRemaining;

    public FixedLengthSource(g_2 connection, long length) {
        super(connection);
        this.connection3 = connection;
        this.bytesRemaining = length;
        // An empty body finishes at once and leaves the connection reusable.
        if (this.bytesRemaining == 0L) {
            this.finishStream(true);
        }
    }

    @Override
    public long l(e_2 sink, long byteCount) throws IOException {
        if (byteCount < 0L) {
            throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        } else if (this.closed) {
            throw new IllegalStateException("closed");
        } else if (this.bytesRemaining == 0L) {
            return -1L;
        } else {
            // Never reads past the declared length, so bytes after this body stay on the
            // connection.
            long result = this.connection3.b.l(sink, Math.min(this.bytesRemaining, byteCount));
            if (result == -1L) {
                this.finishStream(false);
                throw new ProtocolException("unexpected end of stream");
            } else {
                this.bytesRemaining -= result;
                // Reaching zero finishes the stream right away, without waiting for a -1 read.
                if (this.bytesRemaining == 0L) {
                    this.finishStream(true);
                }

                return result;
            }
        }
    }

    @Override
    public void close() {
        if (this.closed) {
            return;
        }
        // An unread remainder is drained with limit 100. Failure or an IOException makes the
        // connection non-reusable.
        if (this.bytesRemaining != 0L) {
            boolean discarded;
            try {
                discarded = h7.i_2.n(this, 100);
            } catch (IOException e) {
                discarded = false;
            }

            if (!discarded) {
                this.finishStream(false);
            }
        }

        this.closed = true;
    }
}
