// Part of the replacement for the app's SOAP backend (see Backend): the instructions (consignes) of
// the sites, their documents, and who acknowledged them when.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Consignes {

    private Consignes() {
    }

    private static Map<String, String> check(Backend backend, String user, String consigne) {
        return backend.find("consignecheck", "Cle", user + "/" + consigne);
    }

    static void register(Backend backend) {
        backend.on("GetConsignes", args -> {
            List<Node> items = new ArrayList<>();
            for (Map<String, String> consigne : backend.where("consigne", "Site", args.get("idSite"))) {
                Map<String, String> category = backend.byId("catconsigne", consigne.get("Categorie"));
                Map<String, String> check = check(backend, args.get("idUser"), consigne.get("ID"));
                items.add(Node.el("Consigne", Node.el("DateModificationText", consigne.get("DateModification")), Node.el("ID", consigne.get("ID")),
                        Node.el("NbDoc", backend.where("document", "Consigne", consigne.get("ID")).size()), Node.el("Titre", consigne.get("Titre")),
                        Node.el("Description", consigne.get("Description")), Node.el("ModifierParText", consigne.get("ModifierPar")),
                        backend.site("Site", consigne.get("Site")),
                        Node.el("Categorie", Node.el("Id", category.get("Id")), Node.el("Titre", category.get("Titre")),
                                Node.el("Description", category.get("Description")), Node.el("ARGBCouleur", category.get("ARGBCouleur"))),
                        Node.el("PriseEnCompte", check != null && "true".equals(check.get("Accepte")))));
            }
            return Backend.list(items);
        });
        backend.on("GetDocuments", args -> {
            List<Node> items = new ArrayList<>();
            for (Map<String, String> document : backend.where("document", "Consigne", args.get("idCons"))) {
                items.add(Node.el("Document", Node.el("Nom", document.get("Nom")), Node.el("Chemin", document.get("Chemin"))));
            }
            return Backend.list(items);
        });
        // An instruction opened (isAccepted false) or acknowledged (true), once acknowledged it stays.
        backend.on("Consigne_Check", args -> {
            Map<String, String> check = check(backend, args.get("idUser"), args.get("idConsigne"));
            if (check == null) {
                check = backend.insert("consignecheck", "Cle", args.get("idUser") + "/" + args.get("idConsigne"), "Accepte", false, "Date", "");
            }
            check.put("Lu", Backend.now());
            if (Boolean.parseBoolean(args.get("isAccepted")) && !"true".equals(check.get("Accepte"))) {
                check.put("Accepte", "true");
                check.put("Date", Backend.now());
            }
            return null;
        });
        backend.on("Consigne_CheckDate", args -> {
            Map<String, String> check = check(backend, args.get("idUser"), args.get("idConsigne"));
            return check == null ? "" : check.get("Date");
        });
        backend.on("Consigne_GetCountConsignesNonPrisesEnCompteParAgent", args -> {
            Map<String, String> user = backend.byId("user", args.get("idUser"));
            return backend.where("consigne", r -> r.get("Site").equals(user.get("SiteEnCours"))).stream().filter(r -> {
                Map<String, String> check = check(backend, user.get("Id"), r.get("ID"));
                return check == null || !"true".equals(check.get("Accepte"));
            }).count();
        });
    }

}
