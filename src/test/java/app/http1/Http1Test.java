/*
 * Tests the HTTP/1 body framing against in-memory okio buffers: sinks write request bodies into
 * the exchange's output, and sources read response bodies from its input. All exchanges in a test
 * share one ExchangeOwner, whose noNewStreams flag records a body ending that forbids reusing the
 * connection. The flag never resets, so each test asserts the false case before causing the true
 * one.
 */
package app.http1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.ProtocolException;
import java.util.Collections;

import okio.Buffer;

public class Http1Test {

    private final ExchangeOwner owner = new ExchangeOwner();

    /**
     * An exchange whose response body is being read from the given bytes.
     */
    private Http1Exchange receiving(String wire) {
        Http1Exchange exchange = new Http1Exchange(owner, new Buffer().writeUtf8(wire), new Buffer());
        // Puts the exchange straight into the state used while a response body is read, skipping
        // the header exchange.
        exchange.state = 5;
        return exchange;
    }

    private static String text(Buffer bytes) throws Exception {
        return bytes.readUtf8();
    }

    @Test
    public void aChunkedBodyIsWrittenInFramedChunksAndEndsWithAnEmptyOne() throws Exception {
        Buffer wire = new Buffer();
        Http1Exchange exchange = new Http1Exchange(null, new Buffer(), wire);
        ChunkedSink sink = new ChunkedSink(exchange);
        sink.write(new Buffer().writeUtf8("hello"), 5);
        // The empty write must produce no frame, since a zero-size chunk would end the body early.
        sink.write(new Buffer(), 0);
        sink.write(new Buffer().writeUtf8(" world, again"), 13);
        sink.close();
        assertEquals(3, exchange.state);
        // Each chunk is its size in hex followed by its data: 5 for hello, and d for the 13 bytes
        // of the third write. close adds the final 0 chunk and the blank line.
        for (String line : new String[]{"5", "hello", "d", " world, again", "0", ""}) {
            assertEquals(line, wire.readUtf8LineStrict());
        }
        assertEquals(0, wire.size());
    }

    @Test
    public void aChunkedBodyIsReadChunkByChunkWithItsTrailersAndFreesTheConnection() throws Exception {
        // The extension after the semicolon must be ignored and the trailer collected, while NEXT,
        // which follows the body, must stay unread.
        Http1Exchange exchange = receiving("5;ext=1\r\nhello\r\n7\r\n world!\r\n0\r\nExpires: never\r\n\r\nNEXT");
        ReceivedHeaders headers = new ReceivedHeaders();
        ChunkedSource source = new ChunkedSource(exchange, headers);
        Buffer body = new Buffer();
        assertEquals(5, source.read(body, 100));
        assertEquals(7, source.read(body, 100));
        assertEquals(-1, source.read(body, 100));
        assertEquals("hello world!", text(body));
        assertEquals(Collections.singletonList("Expires: never"), headers.headers);
        assertEquals(6, exchange.state);
        assertFalse(owner.noNewStreams);
        // Exactly the four bytes of NEXT remain, so the source read no further than the end of the
        // body.
        assertEquals(4, exchange.source.getBuffer().size());

        // A size that is not hex, and a size followed by anything other than an extension, are
        // both protocol errors.
        assertThrows(ProtocolException.class, () -> new ChunkedSource(receiving("zz\r\n"), headers).read(new Buffer(), 10));
        assertThrows(ProtocolException.class, () -> new ChunkedSource(receiving("5 x\r\nhello"), headers).read(new Buffer(), 10));
    }

    @Test
    public void aFixedLengthBodyIsCutAtItsLengthAndAShortOneIsRefused() throws Exception {
        Http1Exchange exchange = receiving("hello, next");
        FixedLengthSource source = new FixedLengthSource(exchange, 5);
        Buffer body = new Buffer();
        assertEquals(5, source.read(body, 100));
        assertEquals(-1, source.read(body, 100));
        assertEquals("hello", text(body));
        assertEquals(6, exchange.state);
        assertEquals(", next", text(exchange.source.getBuffer()));
        assertFalse(owner.noNewStreams);

        FixedLengthSource truncated = new FixedLengthSource(receiving("hel"), 5);
        assertEquals(3, truncated.read(new Buffer(), 100));
        // Running out of input 2 bytes short of the declared length is an error and marks the
        // connection unusable.
        assertThrows(ProtocolException.class, () -> truncated.read(new Buffer(), 100));
        assertTrue(owner.noNewStreams);

        Buffer wire = new Buffer();
        FixedLengthSink sink = new FixedLengthSink(new Http1Exchange(null, new Buffer(), wire), 5);
        // A write larger than the declared length is refused before any byte reaches the wire, as
        // the later size of 3 confirms.
        assertThrows(ProtocolException.class, () -> sink.write(new Buffer().writeUtf8("toolong"), 7));
        sink.write(new Buffer().writeUtf8("hel"), 3);
        assertEquals(3, wire.size());
        // Closing with 2 of the 5 declared bytes unsent is refused.
        assertThrows(ProtocolException.class, sink::close);
    }

    @Test
    public void aBodyOfUnknownLengthEndsWithTheConnectionAndAnEarlyCloseStopsItsReuse() throws Exception {
        Http1Exchange exchange = receiving("all of it");
        UnknownLengthSource source = new UnknownLengthSource(exchange);
        Buffer body = new Buffer();
        assertEquals(9, source.read(body, 100));
        // With no declared length, the body ends only when the input does.
        assertEquals(-1, source.read(body, 100));
        assertEquals(6, exchange.state);
        assertFalse(owner.noNewStreams);

        UnknownLengthSource early = new UnknownLengthSource(receiving("more"));
        // Closing before the end leaves unread bytes on the connection, so it must not be reused.
        early.close();
        assertTrue(owner.noNewStreams);
    }
}
