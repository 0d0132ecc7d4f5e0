/*
 * Contract for fragments receiving tag bytes and a colour resource.
 */
package app.ui.fragments;

public interface TagCallback {
    void onTagRead(byte[] tag);
    int getColorId();
    default void refresh() {}
}
