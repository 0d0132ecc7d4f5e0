/*
 * Accumulates header lines across calls. receive appends, so trailers land after the headers in
 * arrival order.
 */
package app.http1;

import java.util.ArrayList;
import java.util.List;

/**
 * The headers a response received, its trailers included.
 */
public final class ReceivedHeaders {

    public final List<String> headers = new ArrayList<>();

    public void receive(List<String> received) {
        headers.addAll(received);
    }

}
