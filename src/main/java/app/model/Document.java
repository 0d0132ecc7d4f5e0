/*
 * Serializable document with a title and a path that is turned into a URL.
 */
package app.model;

import java.io.Serializable;

public final class Document implements Serializable {

    public String title;

    public String path;

    public String getDocumentUrl() {
        // Paths starting with "~/" have every "~/" removed and go after the Portal.base prefix.
        // Other non-empty paths go under "assets/document/", and an empty path gives "".
        if (!this.path.isEmpty()) {
            if (this.path.startsWith("~/")) {
                return Portal.base("https://www.portal.example/") + this.path.replace("~/", "");
            } else {
                return Portal.base("https://www.portal.example/") + "assets/document/" + this.path;
            }
        }
        return "";
    }

}
