/*
 * Serializable badge record whose toString is its label and which builds a photo URL from
 * photoKey.
 */
package app.model;

import java.io.Serializable;

public final class Badge implements Serializable {

    public int code;

    public String label;

    public String name;

    public int rank;

    public String detail;

    public int width;

    public int height;

    public Contact category;

    public Status status;

    public boolean published;


    public String filename;

    public String mimeType;

    public String photoKey = "";


    /**
     * A key starting with "~/" has every "~/" removed and is appended to the Portal.base prefix,
     * so "~/a/b.png" becomes that prefix plus "a/b.png". Any other non-empty key goes under
     * "imageUser/Cle/", and an empty key gives "".
     */
    public String getPhotoUrl() {
        if (photoKey.startsWith("~/")) {
            return Portal.base("https://www.portal.example/") + photoKey.replace("~/", "");
        } else if (!photoKey.isEmpty()) {
            return Portal.base("https://www.portal.example/") + "imageUser/Cle/" + photoKey;
        }
        return "";
    }

    public String photoPath = "";

    @Override
    public String toString() {
        return label;
    }

}
