/*
 * Response-body source that decodes HTTP/1.1 chunked framing from the exchange's source. read
 * parses each chunk-size line and returns data without crossing a chunk boundary. On the zero-size
 * chunk it reads the trailer headers, hands them to trailerReader and finishes the stream for
 * reuse. close briefly drains any unread rest of the body so the connection can still be reused.
 */
package app.http1;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;
import okio.Buffer;

public final class ChunkedSource extends AbstractSource {

    /**
     * Same object as the inherited connection field.
     */
    public final Http1Exchange connection2;

    /**
     * Bytes left in the current chunk: -1 means no chunk-size line has been read yet, and 0 means
     * the current chunk's data is fully consumed.
     */
    public long bytesRemaining = -1L;

    public boolean hasMore = true;

    public final ReceivedHeaders trailerReader;

    public ChunkedSource(Http1Exchange connection, ReceivedHeaders trailerReader) {
        super(connection);
        this.connection2 = connection;
        this.trailerReader = trailerReader;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        if (byteCount < 0) {
            throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        } else if (this.closed) {
            throw new IllegalStateException("closed");
        } else if (!this.hasMore) {
            return -1L;
        } else if (this.bytesRemaining == 0L || this.bytesRemaining == -1L) {
            // Each chunk's data is followed by a CRLF, which must be consumed before the next size
            // line. The first chunk has no such line before it.
            if (this.bytesRemaining != -1L) {
                this.connection2.source.readUtf8LineStrict();
            }

            try {
                this.bytesRemaining = this.connection2.source.readHexadecimalUnsignedLong();
                String extensions = this.connection2.source.readUtf8LineStrict().trim();
                // After the hex size the line may only be empty or hold a chunk extension starting
                // with ";", so "1a;name=x" gives a size of 26.
                if (this.bytesRemaining < 0L || !extensions.isEmpty() && !extensions.startsWith(";")) {
                    throw new ProtocolException("expected chunk size and optional extensions but was \"" + this.bytesRemaining + extensions + "\"");
                }
            } catch (NumberFormatException e) {
                throw new ProtocolException(e.getMessage());
            }

            if (this.bytesRemaining == 0L) {
                this.hasMore = false;
                this.trailerReader.receive(this.connection2.readHeaders());
                this.finishStream(true);
            }

            if (!this.hasMore) {
                return -1L;
            }
        }

        // Capping the read at bytesRemaining keeps the next chunk's size line out of the returned
        // data.
        long result = this.connection2.source.read(sink, Math.min(byteCount, this.bytesRemaining));
        if (result == -1L) {
            this.finishStream(false);
            throw new ProtocolException("unexpected end of stream");
        } else {
            this.bytesRemaining -= result;
            return result;
        }
    }

    @Override
    public void close() {
        if (this.closed) {
            return;
        }
        if (this.hasMore) {
            // Draining reads through this read method, which calls finishStream(true) when it
            // reaches the last chunk. If that does not happen within 100 ms, the stream is
            // finished without reuse.
            boolean discarded = Util.discard(this, 100, TimeUnit.MILLISECONDS);
            if (!discarded) {
                this.finishStream(false);
            }
        }

        this.closed = true;
    }
}
