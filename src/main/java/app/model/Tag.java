/*
 * Tag with text, code and sort order; toString shows the text.
 */
package app.model;

public final class Tag {

    public String text;

    public String code;

    public int sortOrder;

    @Override
    public String toString() {
        return this.text;
    }

}
