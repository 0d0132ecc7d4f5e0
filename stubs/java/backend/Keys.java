// Part of the replacement for the app's SOAP backend (see Backend): the keys of the sites, their
// storages, loans, receptions and history, and the key inventories.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Keys {

    private Keys() {
    }

    static void register(Backend backend) {
        backend.on("GetCleStockages", args -> {
            List<Node> items = new ArrayList<>();
            for (Map<String, String> stock : backend.where("stockage", "Site", args.get("idSite"))) {
                items.add(Node.el("Stockage", Node.el("Id", stock.get("Id")), Node.el("Nom", stock.get("Nom"))));
            }
            return Backend.list(items);
        });
        backend.on("GetCle", args -> keys(backend, backend.where("cle", "Tag", args.get("idCle"))));
        backend.on("GetCle_ByStock", args -> keys(backend, backend.where("cle", r -> r.get("Tag").equals(args.get("idCle")) && r.get("Stockage").equals(args.get("idStock")))));
        backend.on("Cle_GetForReception", args -> {
            Map<String, String> key = backend.find("cle", "Tag", args.get("idcle"));
            return key == null ? Node.el("r") : key(backend, key, "r");
        });
        backend.on("GetCleParam", args -> {
            Map<String, String> user = backend.byId("user", args.get("idUser"));
            Map<String, String> param = backend.find("cleparam", "Site", user.get("SiteEnCours"));
            return Node.el("r", Node.el("NeedAlarme", param.get("NeedAlarme")), Node.el("DelaiAlarme", param.get("DelaiAlarme")), Node.el("MailAlarme", param.get("MailAlarme")));
        });
        backend.on("Cle_createWithGps", args -> {
            Map<String, String> key = backend.insert("cle", "Tag", args.get("tag"), "Site", args.get("idSite"), "Etat", -10, "Agent", args.get("idUser"), "ToPersonne", "");
            write(backend, key, args);
            history(backend, key, args.get("idUser"), -10, "");
            return key.get("Id");
        });
        backend.on("Cle_InsertUpdateWithGps", args -> {
            Map<String, String> key = backend.byId("cle", args.get("idcle"));
            key.put("Tag", args.get("tag"));
            key.put("Site", args.get("idSite"));
            write(backend, key, args);
            history(backend, key, args.get("idUser"), 20, "");
            return true;
        });
        // A key lent (state 1) or given back (10), to a person, maybe until a date.
        Backend.Operation loan = args -> {
            Map<String, String> key = backend.byId("cle", args.get("idCle"));
            key.put("Etat", args.get("idEtat"));
            key.put("Agent", args.get("IdUser"));
            key.put("ToPersonne", args.get("ToPers"));
            key.put("DateDelai", args.get("dateDelai"));
            history(backend, key, args.get("IdUser"), args.getInt("idEtat"), args.get("ToPers"));
            return Node.el("r", Node.el("Id", key.get("Id")));
        };
        backend.on("Cle_UpdateEmpruntWithGps_02", loan);
        backend.on("Cle_UpdateEmpruntWithGps_Autri", loan);
        // A key received from someone (state -3), with its photo and their signature.
        backend.on("Cle_InsertReception", args -> {
            Map<String, String> key = backend.byId("cle", args.get("idCle"));
            String from = args.get("prenom") + " " + args.get("nom");
            key.put("Etat", "-3");
            key.put("ToPersonne", from);
            String photo = backend.savePhoto("imageUser/Cle/", args.get("encodePhotoCle"));
            if (!photo.isEmpty()) {
                key.put("Photo", photo);
            }
            key.put("Signature", backend.savePhoto("imageUser/Signature/", args.get("encodePhotoSignature")));
            history(backend, key, key.get("Agent"), -3, from);
            return true;
        });
        backend.on("GetCleHistorique", args -> {
            List<Node> items = new ArrayList<>();
            for (Map<String, String> entry : backend.where("histocle", r -> Backend.between(r.get("Date"), args.get("DateDebut"), args.get("DateFin"))
                    && match(r.get("Cle"), args.get("idCle")) && match(r.get("Agent"), args.get("idagent"))
                    && match(r.get("Etat"), args.get("idetat")) && match(r.get("Stockage"), args.get("idStock"))
                    && match(r.get("Site"), args.get("idSite")))) {
                Node agent = backend.person("Agent", entry.get("Agent"));
                agent.children.add(Node.el("Photo", ""));
                items.add(Node.el("Histo", Node.el("DateGrille", entry.get("Date")), key(backend, backend.byId("cle", entry.get("Cle")), "CleArchive"),
                        agent, Node.el("Etat", Node.el("id", entry.get("Etat"))), Node.el("ToPersonne", entry.get("ToPersonne"))));
            }
            return Backend.list(items);
        });

        backend.on("Cle_GetNb_Inventaire", args -> openInventories(backend, args.get("idSite")).size());
        backend.on("Cle_GetInventaire", args -> {
            List<Node> items = new ArrayList<>();
            for (Map<String, String> inventory : openInventories(backend, args.get("idSite"))) {
                Map<String, String> stock = backend.byId("stockage", inventory.get("Stockage"));
                Map<String, String> site = backend.byId("site", inventory.get("Site"));
                Node asker = backend.person("userDemande", inventory.get("Demandeur"));
                items.add(Node.el("Inventaire", Node.el("Id", inventory.get("Id")), Node.el("DateDemandeGrille", inventory.get("DateDemande")), asker,
                        Node.el("Stockage", Node.el("Id", stock.get("Id")), Node.el("Nom", stock.get("Nom"))),
                        Node.el("Site", Node.el("Id", site.get("Id")), Node.el("Nom", site.get("Nom")))));
            }
            return Backend.list(items);
        });
        // The keys an inventory expects, those of its storage, each with its scan when there is one.
        backend.on("CleInventaire_GetPointage", args -> {
            Map<String, String> inventory = backend.byId("inventaire", args.get("idInventaire"));
            List<Node> items = new ArrayList<>();
            for (Map<String, String> key : backend.where("cle", "Stockage", inventory.get("Stockage"))) {
                Map<String, String> scan = backend.find("inventairescan", "Cle", inventory.get("Id") + "/" + key.get("Id"));
                Map<String, String> site = backend.byId("site", key.get("Site"));
                items.add(Node.el("Pointage", Node.el("CleNom", key.get("Nom")), Node.el("CleTag", key.get("Tag")), Node.el("CleComm", key.get("Desc")),
                        Node.el("ClePhotoOrigine", key.get("Photo")), Node.el("CleDepot", backend.byId("stockage", key.get("Stockage")).get("Nom")),
                        Node.el("CleNomSite", site == null ? "" : site.get("Nom")), Node.el("Photo", scan == null ? "" : scan.get("Photo")),
                        Node.el("Commentaire", scan == null ? "" : scan.get("Commentaire")), Node.el("DatePointage", scan == null ? "" : scan.get("DatePointage")),
                        Node.el("IdInventaire", inventory.get("Id")), Node.el("CleId", key.get("Id")), Node.el("CleIdSite", key.get("Site")),
                        Node.el("isTagger", scan != null)));
            }
            return Backend.list(items);
        });
        backend.on("CleInventaire_InsertPointage", args -> {
            String date = args.get("date");
            backend.insert("inventairescan", "Cle", args.get("idInventaire") + "/" + args.get("idcle"), "Lecteur", args.get("lecteur"),
                    "Tag", args.get("tagid"), "User", args.get("idUser"), "Commentaire", args.get("commentaire"),
                    "Photo", backend.savePhoto("imageUser/Cle/", args.get("encodePhoto")),
                    "DatePointage", date.substring(6, 10) + "-" + date.substring(3, 5) + "-" + date.substring(0, 2) + "T" + date.substring(11));
            return "OK";
        });
        backend.on("CleInventaire_FinInventaire", args -> {
            Map<String, String> inventory = backend.byId("inventaire", args.get("idInventaire"));
            inventory.put("Fini", "true");
            inventory.put("Commentaire", args.get("commentaire"));
            inventory.put("Reussite", args.get("reussite"));
            return Node.el("r", Node.el("Id", inventory.get("Id")));
        });
    }

    private static List<Map<String, String>> openInventories(Backend backend, String site) {
        return backend.where("inventaire", r -> site.equals(r.get("Site")) && !"true".equals(r.get("Fini")));
    }

    /**
     * Whether a record's field matches a filter argument, -1 matching all.
     */
    private static boolean match(String value, String filter) {
        return filter == null || filter.equals("-1") || filter.equals(value);
    }

    private static void write(Backend backend, Map<String, String> key, Node args) {
        key.put("Nom", args.get("nom"));
        key.put("Desc", args.get("comm"));
        key.put("DelaiAlarme", args.get("delaiAlarme"));
        key.put("NeedAlarme", args.get("needAlarme"));
        key.put("MailAlarme", args.get("mailAlarme"));
        key.put("Stockage", args.get("idStock"));
        String photo = backend.savePhoto("imageUser/Cle/", args.get("encodePhoto"));
        if (!photo.isEmpty() || !key.containsKey("Photo")) {
            key.put("Photo", photo);
        }
    }

    private static void history(Backend backend, Map<String, String> key, String agent, int state, String to) {
        backend.insert("histocle", "Date", Backend.now(), "Cle", key.get("Id"), "Agent", agent, "Etat", state, "ToPersonne", to,
                "Stockage", key.get("Stockage"), "Site", key.get("Site"));
        Journal.add(backend, -15, key.get("Site"), backend.byId("user", agent), "Clé " + key.get("Nom"), to, "");
    }

    private static Node keys(Backend backend, List<Map<String, String>> keys) {
        List<Node> items = new ArrayList<>();
        for (Map<String, String> key : keys) {
            items.add(key(backend, key, "Cle"));
        }
        return Backend.list(items);
    }

    /**
     * A key as the app reads it: its site, storage, alarm, photo, and its last move.
     */
    static Node key(Backend backend, Map<String, String> key, String element) {
        Map<String, String> stock = backend.byId("stockage", key.get("Stockage"));
        Node node = Node.el(element, Node.el("Id", key.get("Id")), Node.el("Nom", key.get("Nom")), Node.el("Tag", key.get("Tag")),
                Node.el("Desc", key.get("Desc")), backend.site("Site", key.get("Site")),
                Node.el("Stockage", Node.el("Id", key.get("Stockage")), Node.el("Nom", stock == null ? "" : stock.get("Nom"))),
                Node.el("DelaiAlarme", key.get("DelaiAlarme")), Node.el("NeedAlarme", key.get("NeedAlarme")),
                Node.el("MailAlarme", key.get("MailAlarme")), Node.el("PhotoLight", key.get("Photo")));
        Node agent = backend.person("Agent", key.get("Agent"));
        node.children.add(Node.el("LastHisto", Node.el("Etat", Node.el("id", key.get("Etat"))), agent, Node.el("ToPersonne", key.get("ToPersonne"))));
        return node;
    }

}
