package app.http1;

import java.util.ArrayList;
import java.util.List;

/**
 * The headers a response received, its trailers included.
 */
public final class l_2 {

    public final List<String> headers = new ArrayList<>();

    public void g(List<String> received) {
        headers.addAll(received);
    }

}
