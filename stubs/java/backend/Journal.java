// Part of the replacement for the app's SOAP backend (see Backend): the site journal (main courante),
// which the other operations write to as things happen.
package backend;

import java.util.Map;

final class Journal {

    private Journal() {
    }

    /**
     * An entry of the site journal: its category (a negative code), site, author, title, text and
     * photo.
     */
    static void add(Backend backend, int category, String site, Map<String, String> author, String title, String text, String photo) {
        backend.insert("mce", "Date", Backend.now(), "Categorie", category, "Site", site,
                "AgentText", author == null ? "" : author.get("Prenom") + " " + author.get("Nom"), "Titre", title,
                "Observation", text == null ? "" : text, "ImageUrl", photo == null ? "" : photo);
    }

}
