package n7;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * Where bytes go.
 */
public interface s_2 extends Closeable, Flushable {

    v_2 a();

    /**
     * Moves byteCount bytes from the front of source.
     */
    void g(e_2 source, long byteCount) throws IOException;

}
