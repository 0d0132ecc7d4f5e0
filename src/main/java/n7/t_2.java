package n7;

import java.io.Closeable;
import java.io.IOException;

/**
 * Where bytes come from.
 */
public interface t_2 extends Closeable {

    v_2 a();

    /**
     * Moves up to byteCount bytes into sink: how many, or -1 at the end.
     */
    long l(e_2 sink, long byteCount) throws IOException;

}
