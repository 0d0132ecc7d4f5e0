/*
 * The key passed is the chosen card's id, which is its NumericRange minimum.
 */
package app.callbacks;

/**
 * A home screen tab whose card or menu key was chosen.
 */
public interface MciListener {

    void onMenuItemSelected(int key);

}
