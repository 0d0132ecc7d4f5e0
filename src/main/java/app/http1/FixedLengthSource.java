/*
 * Response-body source for a body of known length. It reads at most the remaining byte count from
 * the exchange's source and finishes the stream for reuse as soon as that count reaches zero. A
 * premature end of input finishes the stream without reuse and throws.
 */
package app.http1;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;
import okio.Buffer;

public final class FixedLengthSource extends AbstractSource {

    public final Http1Exchange connection3;

    public long bytesRemaining;

    public FixedLengthSource(Http1Exchange connection, long length) {
        super(connection);
        this.connection3 = connection;
        this.bytesRemaining = length;
        // An empty body is finished immediately, so the exchange must already be in state 5 or 6
        // here, or finishStream throws.
        if (this.bytesRemaining == 0L) {
            this.finishStream(true);
        }
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        if (byteCount < 0L) {
            throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        } else if (this.closed) {
            throw new IllegalStateException("closed");
        } else if (this.bytesRemaining == 0L) {
            return -1L;
        } else {
            // For example, with 10 bytes left and byteCount 8192, at most 10 bytes are read, so
            // nothing past the body is consumed.
            long result = this.connection3.source.read(sink, Math.min(this.bytesRemaining, byteCount));
            if (result == -1L) {
                this.finishStream(false);
                throw new ProtocolException("unexpected end of stream");
            } else {
                this.bytesRemaining -= result;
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
        if (this.bytesRemaining != 0L) {
            // Draining through read lets a fully read body finish with reuse. If draining takes
            // longer than 100 ms, the stream finishes without reuse.
            boolean discarded = Util.discard(this, 100, TimeUnit.MILLISECONDS);
            if (!discarded) {
                this.finishStream(false);
            }
        }

        this.closed = true;
    }
}
