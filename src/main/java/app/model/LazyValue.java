package app.model;

import java.io.Serializable;

public final class LazyValue implements Serializable, policy.Policy {

    public final int kind;

    public Object source;

    public Object value;

    public LazyValue(final int kind) {
        this.kind = kind;
    }

    // Computes the value on first access and drops the initializer afterwards.
    @Override
    public Object getValue() {
        // The PolicyState.INITIAL marker means not yet computed. The initializer runs once and is then
        // released.
        if (this.value == policy.PolicyState.INITIAL) {
            this.value = ((events.Listener) this.source).a();
            this.source = null;
        }
        return this.value;
    }

    @Override
    public String toString() {
        return switch (this.kind) {
            // Kind 1 prints a placeholder while uncomputed, so toString never forces computation.
            case 1 -> this.value != policy.PolicyState.INITIAL ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
            default -> super.toString();
        };
    }

}
