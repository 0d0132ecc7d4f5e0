package n7;

/**
 * A time limit that stands for another one, e, which a body swaps for v_2.d once it is done.
 */
public final class j_2 extends v_2 {

    public v_2 e;

    public j_2(v_2 delegate) {
        this.e = delegate;
    }

    @Override
    public v_2 a() {
        return e.a();
    }

    @Override
    public v_2 b() {
        return e.b();
    }

}
