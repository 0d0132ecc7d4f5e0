package n7;

import java.io.IOException;

/**
 * A sink that also takes numbers in hexadecimal and text in UTF-8.
 */
public interface f_2 extends s_2 {

    f_2 d(long value) throws IOException;

    f_2 u(String text) throws IOException;

}
