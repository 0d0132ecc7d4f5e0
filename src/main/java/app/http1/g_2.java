package app.http1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import n7.e_2;
import n7.f_2;

/**
 * One HTTP/1.1 exchange on a connection: what the connection received (b), where it sends (c),
 * and how far its bodies are (e: 3 the request body written, 5 the response body being read, 6
 * done).
 */
public final class g_2 {

    /**
     * Told when the response body is done; may be null.
     */
    public final s_2 a;

    public final e_2 b;

    public final f_2 c;

    public int e;

    public g_2(s_2 owner, e_2 received, f_2 sent) {
        this.a = owner;
        this.b = received;
        this.c = sent;
    }

    /**
     * Reads header lines up to the blank line that ends them.
     */
    public List<String> i() throws IOException {
        List<String> headers = new ArrayList<>();
        for (String line = b.m(); !line.isEmpty(); line = b.m()) {
            headers.add(line);
        }
        return headers;
    }

}
