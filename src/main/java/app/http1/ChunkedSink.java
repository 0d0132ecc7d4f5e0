/*
 * Request-body sink that writes each buffer as an HTTP/1.1 chunk on the exchange's sink and ends
 * the body with a zero-size chunk on close. On close it also detaches its ForwardingTimeout and
 * sets the exchange state to 3.
 */
package app.http1;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingTimeout;
import okio.Sink;
import okio.Timeout;

public final class ChunkedSink implements Sink {
    public final ForwardingTimeout timeout;
    public boolean closed;

    public final Http1Exchange connection;

    public ChunkedSink(final Http1Exchange connection) {
        this.connection = connection;
        this.timeout = new ForwardingTimeout(this.connection.sink.timeout());
    }

    @Override
    public final Timeout timeout() {
        return this.timeout;
    }

    @Override
    public void write(final Buffer source, final long byteCount) throws IOException {
        final BufferedSink sink = this.connection.sink;
        if (this.closed) throw new IllegalStateException("closed");
        // A zero-length write is skipped because a chunk of size 0 would be read as the end of the
        // body.
        if (byteCount == 0L) {
            return;
        }
        // For example, 26 bytes go out as "1a", CRLF, the 26 bytes, then CRLF.
        sink.writeHexadecimalUnsignedLong(byteCount);
        sink.writeUtf8("\r\n");
        sink.write(source, byteCount);
        sink.writeUtf8("\r\n");
    }

    @Override
    public synchronized void flush() throws IOException {
        if (this.closed) {
            return;
        }
        this.connection.sink.flush();
    }

    @Override
    public synchronized void close() throws IOException {
        if (this.closed) {
            return;
        }
        // Marked closed before the terminator is written, so a second close writes no second
        // terminator and does not touch the state again.
        this.closed = true;
        this.connection.sink.writeUtf8("0\r\n\r\n");
        Timeout delegate = this.timeout.delegate();
        this.timeout.setDelegate(Timeout.NONE);
        delegate.clearTimeout();
        delegate.clearDeadline();
        this.connection.state = 3;
    }
}
