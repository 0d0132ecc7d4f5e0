package n7;

/**
 * The time limit of a source or sink of the HTTP/1.1 body codec (app/http1). The codec sets none,
 * so clearing one has nothing to undo.
 */
public class v_2 {

    /**
     * No time limit.
     */
    public static final v_2 d = new v_2();

    /**
     * Clears the timeout.
     */
    public v_2 a() {
        return this;
    }

    /**
     * Clears the deadline.
     */
    public v_2 b() {
        return this;
    }

}
