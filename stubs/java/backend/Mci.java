// Part of the replacement for the app's SOAP backend (see Backend): what the guards record on a site,
// events, visitors, tasks, equipment and observations, each write also kept in the site journal.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Mci {

    private Mci() {
    }

    static void register(Backend backend) {
        backend.on("GetCategories", args -> {
            List<Node> items = new ArrayList<>();
            for (Map<String, String> category : backend.table("categorie")) {
                items.add(category(category, "Categorie"));
            }
            return Backend.list(items);
        });
        // A site's events of a state (idStatut -1 urgent, -3 ongoing, -2 closed; 0 all), or one event.
        backend.on("GetEvenements", args -> {
            int type = args.getInt("typeEvent");
            List<Map<String, String>> events = backend.where("event", r -> r.get("Site").equals(args.get("idSite"))
                    && (args.getInt("idEvent") <= 0 || r.get("ID").equals(args.get("idEvent")))
                    && (type == 0 || r.get("idStatut").equals(String.valueOf(type))));
            events.sort(Comparator.comparing((Map<String, String> r) -> Backend.sortable(r.get("Date"))).reversed());
            List<Node> items = new ArrayList<>();
            for (Map<String, String> event : events) {
                items.add(Node.el("Evenement", Node.el("DateLight", event.get("Date")), Node.el("ID", event.get("ID")),
                        category(backend.byId("categorie", event.get("Cat")), "Cat"), Node.el("Description", event.get("Description")),
                        Node.el("Observation", event.get("Observation")), Node.el("idStatut", event.get("idStatut")),
                        Node.el("NomLight", event.get("NomLight")), backend.site("Site", event.get("Site")), Node.el("PhotoLight", event.get("Photo"))));
            }
            return Backend.list(items);
        });
        // A new event (idEvent 0), or an event's new state with a comment added to its observation.
        backend.on("Evenement_InsertUpdate_01", args -> {
            Map<String, String> user = backend.byId("user", args.get("idUser"));
            String photo = backend.savePhoto("imageUser/Event/", args.get("encodePhoto"));
            Map<String, String> event;
            if (args.getInt("idEvent") > 0) {
                event = backend.find("event", "ID", args.get("idEvent"));
                event.put("idStatut", args.get("idStatut"));
                event.put("Cat", args.get("idCat"));
                event.put("Observation", event.get("Observation") + "\n" + args.get("NomUser") + " : " + args.get("Observation"));
                if (!photo.isEmpty()) {
                    event.put("Photo", photo);
                }
            } else {
                event = backend.insert("event", "Date", Backend.now(), "Cat", args.get("idCat"), "Description", args.get("Description"),
                        "Observation", args.get("Observation"), "idStatut", args.get("idStatut"), "NomLight", args.get("NomUser"),
                        "Site", args.get("idSite"), "Photo", photo);
                event.put("ID", event.get("Id"));
            }
            Journal.add(backend, -3, event.get("Site"), user, event.get("Description"), args.get("Observation"), photo);
            return Node.el("r", Node.el("ID", event.get("ID")));
        });
        backend.on("InsertObs_01", args -> {
            Map<String, String> user = backend.byId("user", args.get("idUser"));
            String photo = backend.savePhoto("imageUser/Pointages/", args.get("Photo"));
            Journal.add(backend, -8, args.get("idSite"), user, args.get("Titre"), args.get("Desc"), photo);
            return null;
        });

        backend.on("Personnes_Get", args -> {
            List<Node> items = new ArrayList<>();
            for (Map<String, String> person : backend.where("personne", "Site", args.get("idSite"))) {
                items.add(Node.el("Personne", Node.el("idPers", person.get("Id")), Node.el("Nom", person.get("Nom")), Node.el("Prenom", person.get("Prenom")),
                        Node.el("Tel", person.get("Tel")), Node.el("PI", person.get("PI")), Node.el("PhotoLight", person.get("Photo"))));
            }
            return Backend.list(items);
        });
        // The visitors present on a site, of a type (-1 all), or one visitor.
        backend.on("GetVisiteurs", args -> {
            List<Map<String, String>> visitors = backend.where("visiteur", r -> r.get("Site").equals(args.get("idSite")) && !"true".equals(r.get("Sorti"))
                    && (args.getInt("idVisiteur") <= 0 || r.get("ID").equals(args.get("idVisiteur")))
                    && (args.getInt("typeVisiteur") <= 0 || r.get("Type").equals(args.get("typeVisiteur"))));
            List<Node> items = new ArrayList<>();
            for (Map<String, String> visitor : visitors) {
                List<Node> equipment = new ArrayList<>();
                for (Map<String, String> item : backend.where("materiel", "Visiteur", visitor.get("ID"))) {
                    equipment.add(Node.el("Materiel", Node.el("DateEtatLight", item.get("DateEtat")), Node.el("ID", item.get("ID")),
                            Node.el("NumeroSerie", item.get("NumeroSerie")), Node.el("Description", item.get("Description")), Node.el("Observation", item.get("Observation"))));
                }
                Node node = Node.el("Visiteur", Node.el("DateEntreLight", visitor.get("DateEntre")), Node.el("ID", visitor.get("ID")),
                        Node.el("Nom", visitor.get("Nom")), Node.el("Prenom", visitor.get("Prenom")), Node.el("Tel", visitor.get("Tel")),
                        Node.el("PI", visitor.get("PI")), Node.el("Raison", visitor.get("Raison")), backend.site("Site", visitor.get("Site")),
                        Node.el("type", Node.el("id", visitor.get("Type"))), Node.el("PhotoLight", visitor.get("Photo")), Node.el("MaterielSurLui", equipment));
                if ("2".equals(visitor.get("Type"))) {
                    node.children.add(Node.el("transporteur", Node.el("Immat", visitor.get("Immat"))));
                }
                items.add(node);
            }
            return Backend.list(items);
        });
        backend.on("Visiteur_Insert_01", args -> {
            Map<String, String> user = backend.byId("user", args.get("idUser"));
            Map<String, String> visitor = backend.insert("visiteur", "DateEntre", Backend.now(), "Nom", args.get("NomVisiteur"), "Prenom", args.get("PrenomVisiteur"),
                    "Tel", args.get("Tel"), "PI", args.get("Pid"), "Raison", args.get("RaisonVisite"), "Site", args.get("idSite"),
                    "Type", args.get("TypeVisite"), "Immat", args.get("Immat"), "Personne", args.get("idPers"), "Sorti", false,
                    "Accueilli", args.get("NomUser"), "Photo", backend.savePhoto("imageUser/Visiteur/", args.get("encodePhoto")));
            visitor.put("ID", visitor.get("Id"));
            Journal.add(backend, -5, args.get("idSite"), user, "Arrivée de " + args.get("PrenomVisiteur") + " " + args.get("NomVisiteur"), args.get("RaisonVisite"), visitor.get("Photo"));
            return Node.el("r", Node.el("ID", visitor.get("ID")));
        });
        // A visitor leaving: the equipment they had is back.
        backend.on("Visiteur_Update_01", args -> {
            Map<String, String> user = backend.byId("user", args.get("idUser"));
            Map<String, String> visitor = backend.find("visiteur", "ID", args.get("VisiteurID"));
            visitor.put("Sorti", "true");
            visitor.put("DateSortie", Backend.now());
            visitor.put("Motif", args.get("Motif"));
            for (Map<String, String> item : backend.where("materiel", "Visiteur", visitor.get("ID"))) {
                item.put("Visiteur", "");
            }
            Journal.add(backend, -5, visitor.get("Site"), user, "Départ de " + visitor.get("Prenom") + " " + visitor.get("Nom"), args.get("Motif"), "");
            return Node.el("r", Node.el("ID", visitor.get("ID")));
        });

        // A site's tasks of a state (idEtat: 1 to do, 2 under way, 3 done; -1 those not done), or one.
        backend.on("GetTaches", args -> {
            int state = args.getInt("idEtat");
            List<Node> items = new ArrayList<>();
            for (Map<String, String> task : backend.where("tache", r -> r.get("Site").equals(args.get("idSite"))
                    && (args.getInt("idTache") <= 0 || r.get("ID").equals(args.get("idTache")))
                    && (state > 0 ? r.get("Etat").equals(String.valueOf(state)) : !r.get("Etat").equals("3")))) {
                items.add(Node.el("Tache", Node.el("ID", task.get("ID")), Node.el("Titre", task.get("Titre")), Node.el("Description", task.get("Description")),
                        Node.el("TimeExecute", task.get("TimeExecute")), backend.site("Site", task.get("Site"))));
            }
            return Backend.list(items);
        });
        // A task reported: its texts as the guard leaves them, and one step on (to do, under way, done).
        backend.on("Tache_Update_01", args -> {
            Map<String, String> user = backend.byId("user", args.get("idUser"));
            Map<String, String> task = backend.find("tache", "ID", args.get("idTache"));
            task.put("Titre", args.get("Titre"));
            task.put("Description", args.get("Desc"));
            task.put("Obs", args.get("Obs"));
            task.put("Etat", String.valueOf(Math.min(3, Backend.num(task, "Etat") + 1)));
            Journal.add(backend, -4, task.get("Site"), user, task.get("Titre"), args.get("Obs"), "");
            return Node.el("r", Node.el("ID", task.get("ID")));
        });

        // A site's equipment in a state (idEtat -3 good, -2 damaged, -1 out of order), or one item.
        backend.on("GetMatos", args -> {
            List<Node> items = new ArrayList<>();
            for (Map<String, String> item : backend.where("materiel", r -> r.get("Site").equals(args.get("idSite"))
                    && (args.getInt("idMatos") <= 0 || r.get("ID").equals(args.get("idMatos")))
                    && r.get("NouvelEtat").equals(args.get("idEtat")))) {
                items.add(Node.el("Materiel", Node.el("DateEtatLight", item.get("DateEtat")), Node.el("ID", item.get("ID")),
                        Node.el("NumeroSerie", item.get("NumeroSerie")), Node.el("Description", item.get("Description")),
                        Node.el("Observation", item.get("Observation")), Node.el("NouvelEtat", Node.el("ID", item.get("NouvelEtat"))),
                        Node.el("PhotoLight", item.get("Photo")), backend.site("Site", item.get("Site"))));
            }
            return Backend.list(items);
        });
        backend.on("Materiel_Update_01", args -> {
            Map<String, String> user = backend.byId("user", args.get("idUser"));
            Map<String, String> item = backend.find("materiel", "ID", args.get("MatId"));
            item.put("NouvelEtat", args.get("NouvelEtat"));
            item.put("Observation", args.get("Observation"));
            item.put("DateEtat", Backend.now());
            String photo = backend.savePhoto("imageUser/Materiel/", args.get("Photo"));
            if (!photo.isEmpty()) {
                item.put("Photo", photo);
            }
            Journal.add(backend, -6, item.get("Site"), user, item.get("NumeroSerie") + " " + item.get("Description"), args.get("Observation"), photo);
            return Node.el("r", Node.el("ID", item.get("ID")));
        });
    }

    private static Node category(Map<String, String> category, String element) {
        return Node.el(element, Node.el("Id", category.get("Id")), Node.el("ARGBCouleur", category.get("ARGBCouleur")), Node.el("Titre", category.get("Titre")),
                Node.el("Description", category.get("Description")), Node.el("TermineParDefaut", category.get("TermineParDefaut")));
    }

}
