/*
 * The private constructor keeps INITIAL the only instance, so policies can compare against it by
 * reference.
 */
package policy;

/**
 * The marker a policy holds while its value is not yet computed.
 */
public final class PolicyState {

    public static final PolicyState INITIAL = new PolicyState();

    private PolicyState() {
    }

}
