/*
 * Single accessor for a value computed on demand; each implementation decides how concurrent first
 * calls are handled.
 */
package policy;

/**
 * A value computed on demand by one of the policies c_2.H picks.
 */
public interface Policy {

    Object getValue();

}
