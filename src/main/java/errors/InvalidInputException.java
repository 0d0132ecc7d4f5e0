package errors;

/**
 * The input can't be read: a point falls outside what is sampled.
 */
public final class InvalidInputException extends Exception {

    public static final InvalidInputException INSTANCE = new InvalidInputException();

    private InvalidInputException() {
        super(null, null, false, false);
    }

}
