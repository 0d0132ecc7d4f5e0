/*
 * Request-body sink that passes exactly a declared number of bytes to the exchange's sink. Writes
 * beyond the declared length are rejected, and close fails if fewer bytes were written. Only a
 * complete close detaches the timeout and sets the exchange state to 3.
 */
package app.http1;

import java.io.IOException;
import java.net.ProtocolException;

import okhttp3.internal.Util;
import okio.Buffer;
import okio.ForwardingTimeout;
import okio.Sink;
import okio.Timeout;

public final class FixedLengthSink implements Sink {
    public final ForwardingTimeout timeout;
    public boolean closed;
    /**
     * Bytes still owed; it starts at contentLength and drops with each successful write.
     */
    public long bytesRemaining;

    public final Http1Exchange connection;

    public FixedLengthSink(final Http1Exchange connection, final long contentLength) {
        this.connection = connection;
        this.timeout = new ForwardingTimeout(this.connection.sink.timeout());
        this.bytesRemaining = contentLength;
    }

    @Override
    public Timeout timeout() {
        return this.timeout;
    }

    @Override
    public void write(final Buffer source, final long byteCount) throws IOException {
        if (this.closed) throw new IllegalStateException("closed");
        // Rejects a byteCount that is negative or larger than source holds.
        Util.checkOffsetAndCount(source.size(), 0L, byteCount);
        // For example, with contentLength 100 and 60 bytes already written, writing 50 fails with
        // "expected 40 bytes but received 50" and nothing is written.
        if (byteCount > this.bytesRemaining) {
            throw new ProtocolException("expected " + this.bytesRemaining + " bytes but received " + byteCount);
        }
        this.connection.sink.write(source, byteCount);
        this.bytesRemaining -= byteCount;
    }

    @Override
    public void flush() throws IOException {
        if (this.closed) {
            return;
        }
        this.connection.sink.flush();
    }

    @Override
    public void close() throws IOException {
        if (this.closed) {
            return;
        }
        // Set before the length check, so a short body throws once and later closes return
        // quietly.
        this.closed = true;
        if (this.bytesRemaining > 0L) {
            throw new ProtocolException("unexpected end of stream");
        }
        Timeout delegate = this.timeout.delegate();
        this.timeout.setDelegate(Timeout.NONE);
        delegate.clearTimeout();
        delegate.clearDeadline();
        this.connection.state = 3;
    }
}
