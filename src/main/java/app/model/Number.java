/*
 * Serializable integer holder whose text form depends on the kind fixed at construction.
 */
package app.model;

import java.io.Serializable;

public final class Number implements Serializable {

    public int value;

    public final int kind;

    public Number(final int kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        // Kind 1 prints the value, such as "42"; any other kind falls back to Object's toString.
        return switch (this.kind) {
            case 1 -> String.valueOf(this.value);
            default -> super.toString();
        };
    }

}
