package n7;

import java.io.EOFException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Bytes in memory, read from the front and written at the end: what a connection has received or
 * is to send.
 */
public final class e_2 implements f_2, t_2 {

    private byte[] bytes = new byte[0];

    /**
     * How many bytes it holds.
     */
    public long g;

    private void write(byte[] data) {
        bytes = Arrays.copyOf(bytes, (int) g + data.length);
        System.arraycopy(data, 0, bytes, (int) g, data.length);
        g += data.length;
    }

    private byte[] take(int count) {
        byte[] taken = Arrays.copyOf(bytes, count);
        bytes = Arrays.copyOfRange(bytes, count, (int) g);
        g -= count;
        return taken;
    }

    @Override
    public v_2 a() {
        return v_2.d;
    }

    /**
     * Writes a number in hexadecimal: 26 as "1a".
     */
    @Override
    public e_2 d(long value) {
        return u(Long.toHexString(value));
    }

    @Override
    public e_2 u(String text) {
        write(text.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    @Override
    public void g(e_2 source, long byteCount) {
        h7.i_2.a(source.g, 0, byteCount);
        write(source.take((int) byteCount));
    }

    @Override
    public long l(e_2 sink, long byteCount) {
        if (g == 0) {
            return -1;
        }
        long count = Math.min(g, byteCount);
        sink.g(this, count);
        return count;
    }

    /**
     * Reads a line, without its "\r\n" or "\n"; EOFException when no line ends here.
     */
    public String m() throws EOFException {
        for (int i = 0; i < g; i++) {
            if (bytes[i] == '\n') {
                String line = new String(take(i + 1), 0, i, StandardCharsets.UTF_8);
                return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
            }
        }
        throw new EOFException("\\n not found");
    }

    /**
     * Reads a number written in hexadecimal, up to the first byte that is no hex digit.
     */
    public long v() {
        int digits = 0;
        while (digits < g && Character.digit((char) bytes[digits], 16) >= 0) {
            digits++;
        }
        if (digits == 0) {
            throw new NumberFormatException("expected a hexadecimal digit");
        }
        return Long.parseLong(new String(take(digits), StandardCharsets.US_ASCII), 16);
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }

}
