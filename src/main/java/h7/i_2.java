package h7;

import java.io.IOException;

import n7.e_2;
import n7.t_2;

/**
 * Checks and reads that the HTTP/1.1 body codec (app/http1) shares.
 */
public final class i_2 {

    private i_2() {
    }

    /**
     * Throws ArrayIndexOutOfBoundsException unless byteCount bytes from offset lie within size.
     */
    public static void a(long size, long offset, long byteCount) {
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
        }
    }

    /**
     * Reads the source to its end and drops what it reads: false when that takes longer than the
     * given milliseconds.
     */
    public static boolean n(t_2 source, int timeoutMillis) throws IOException {
        long end = System.nanoTime() + timeoutMillis * 1_000_000L;
        while (source.l(new e_2(), 8192) != -1) {
            if (System.nanoTime() > end) {
                return false;
            }
        }
        return true;
    }

}
