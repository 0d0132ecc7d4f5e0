package app.http1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.ProtocolException;
import java.util.Collections;

import n7.e_2;

public class Http1Test {

    private final s_2 owner = new s_2();

    /**
     * An exchange whose response body is being read from the given bytes.
     */
    private g_2 receiving(String wire) {
        g_2 exchange = new g_2(owner, new e_2().u(wire), new e_2());
        exchange.e = 5;
        return exchange;
    }

    private static String text(e_2 bytes) throws Exception {
        return bytes.u("\n").m();
    }

    @Test
    public void aChunkedBodyIsWrittenInFramedChunksAndEndsWithAnEmptyOne() throws Exception {
        e_2 wire = new e_2();
        g_2 exchange = new g_2(null, new e_2(), wire);
        ChunkedSink sink = new ChunkedSink(exchange);
        sink.g(new e_2().u("hello"), 5);
        sink.g(new e_2(), 0);
        sink.g(new e_2().u(" world, again"), 13);
        sink.close();
        assertEquals(3, exchange.e);
        for (String line : new String[]{"5", "hello", "d", " world, again", "0", ""}) {
            assertEquals(line, wire.m());
        }
        assertEquals(0, wire.g);
    }

    @Test
    public void aChunkedBodyIsReadChunkByChunkWithItsTrailersAndFreesTheConnection() throws Exception {
        g_2 exchange = receiving("5;ext=1\r\nhello\r\n7\r\n world!\r\n0\r\nExpires: never\r\n\r\nNEXT");
        l_2 headers = new l_2();
        ChunkedSource source = new ChunkedSource(exchange, headers);
        e_2 body = new e_2();
        assertEquals(5, source.l(body, 100));
        assertEquals(7, source.l(body, 100));
        assertEquals(-1, source.l(body, 100));
        assertEquals("hello world!", text(body));
        assertEquals(Collections.singletonList("Expires: never"), headers.headers);
        assertEquals(6, exchange.e);
        assertFalse(owner.noNewStreams);
        assertEquals(4, exchange.b.g);

        assertThrows(ProtocolException.class, () -> new ChunkedSource(receiving("zz\r\n"), headers).l(new e_2(), 10));
        assertThrows(ProtocolException.class, () -> new ChunkedSource(receiving("5 x\r\nhello"), headers).l(new e_2(), 10));
    }

    @Test
    public void aFixedLengthBodyIsCutAtItsLengthAndAShortOneIsRefused() throws Exception {
        g_2 exchange = receiving("hello, next");
        FixedLengthSource source = new FixedLengthSource(exchange, 5);
        e_2 body = new e_2();
        assertEquals(5, source.l(body, 100));
        assertEquals(-1, source.l(body, 100));
        assertEquals("hello", text(body));
        assertEquals(6, exchange.e);
        assertEquals(", next", text(exchange.b));
        assertFalse(owner.noNewStreams);

        FixedLengthSource truncated = new FixedLengthSource(receiving("hel"), 5);
        assertEquals(3, truncated.l(new e_2(), 100));
        assertThrows(ProtocolException.class, () -> truncated.l(new e_2(), 100));
        assertTrue(owner.noNewStreams);

        e_2 wire = new e_2();
        FixedLengthSink sink = new FixedLengthSink(new g_2(null, new e_2(), wire), 5);
        assertThrows(ProtocolException.class, () -> sink.g(new e_2().u("toolong"), 7));
        sink.g(new e_2().u("hel"), 3);
        assertEquals(3, wire.g);
        assertThrows(ProtocolException.class, sink::close);
    }

    @Test
    public void aBodyOfUnknownLengthEndsWithTheConnectionAndAnEarlyCloseStopsItsReuse() throws Exception {
        g_2 exchange = receiving("all of it");
        UnknownLengthSource source = new UnknownLengthSource(exchange);
        e_2 body = new e_2();
        assertEquals(9, source.l(body, 100));
        assertEquals(-1, source.l(body, 100));
        assertEquals(6, exchange.e);
        assertFalse(owner.noNewStreams);

        UnknownLengthSource early = new UnknownLengthSource(receiving("more"));
        early.close();
        assertTrue(owner.noNewStreams);
    }
}
