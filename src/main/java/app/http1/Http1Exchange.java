/*
 * Holds an exchange's owner, source, sink and numeric state, and reads a header block from the
 * source line by line. readHeaders stops at the first empty line, the line that separates headers
 * from a body.
 */
package app.http1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSink;
import okio.BufferedSource;

/**
 * One HTTP/1.1 exchange on a connection: what the connection received, where it sends, and how far
 * its bodies are (state: 3 the request body written, 5 the response body being read, 6 done).
 */
public final class Http1Exchange {

    /**
     * Told when the response body is done; may be null.
     */
    public final ExchangeOwner owner;

    public final BufferedSource source;

    public final BufferedSink sink;

    public int state;

    public Http1Exchange(ExchangeOwner owner, BufferedSource source, BufferedSink sink) {
        this.owner = owner;
        this.source = source;
        this.sink = sink;
    }

    /**
     * Reads header lines up to the blank line that ends them.
     */
    public List<String> readHeaders() throws IOException {
        List<String> headers = new ArrayList<>();
        // readUtf8LineStrict throws EOFException when the stream ends before a line break. A
        // cut-off header block therefore fails instead of returning a partial list. The closing
        // blank line is consumed but not added.
        for (String line = source.readUtf8LineStrict(); !line.isEmpty(); line = source.readUtf8LineStrict()) {
            headers.add(line);
        }
        return headers;
    }

}
