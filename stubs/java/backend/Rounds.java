// Part of the replacement for the app's SOAP backend (see Backend): the patrol rounds (parcours) and
// their checkpoints, the clockings (pointages) of tags, the readers that clock them, and the round
// reports.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Rounds {

    private Rounds() {
    }

    static void register(Backend backend) {
        // The rounds of the user's current site that pass by a checkpoint, found by its tag.
        backend.on("GetParcours_ByPc", args -> {
            String site = backend.byId("user", args.get("iduser")).get("SiteEnCours");
            List<Node> items = new ArrayList<>();
            for (Map<String, String> point : backend.where("point", "Tag", args.get("pointcontrole"))) {
                Map<String, String> round = backend.byId("parcours", point.get("Parcours"));
                if (round.get("Site").equals(site)) {
                    items.add(parcours(backend, round));
                }
            }
            return Backend.list(items);
        });
        backend.on("GetParcours", args -> {
            List<Node> items = new ArrayList<>();
            for (Map<String, String> round : backend.where("parcours", r -> r.get("Site").equals(args.get("idSite"))
                    && (args.getInt("idParcours") <= 0 || r.get("Id").equals(args.get("idParcours"))))) {
                items.add(parcours(backend, round));
            }
            return Backend.list(items);
        });
        // A round's checkpoints in their order, each known by its tag.
        backend.on("GetPointParcours", args -> {
            List<Map<String, String>> points = backend.where("point", "Parcours", args.get("idParcours"));
            points.sort(Comparator.comparingInt(r -> Backend.num(r, "Position")));
            List<Node> items = new ArrayList<>();
            for (Map<String, String> point : points) {
                items.add(Node.el("Point", Node.el("Nom", point.get("Nom")), Node.el("Emplacement", point.get("Emplacement")),
                        Node.el("Position", point.get("Position")), Node.el("Id", point.get("Tag"))));
            }
            return Backend.list(items);
        });
        // A round started or ended, in the journal, with its photo under its path from the root.
        backend.on("Debut_FinParcoursWithVacation", args -> {
            Map<String, String> round = backend.byId("parcours", args.get("idParcours"));
            Map<String, String> user = backend.byId("user", args.get("idUser"));
            boolean start = Boolean.parseBoolean(args.get("isStart"));
            Map<String, String> run = backend.insert("ronde", "Parcours", round.get("Id"), "User", user.get("Id"), "Date", Backend.now(),
                    "Debut", start, "Vacation", args.get("idVacation"), "Commentaire", args.get("commentaire"),
                    "Photo", backend.savePhoto("imageUser/Pointages/", args.get("encodePhoto")));
            Journal.add(backend, -2, round.get("Site"), user, (start ? "Début de ronde " : "Fin de ronde ") + round.get("Nom"), args.get("commentaire"),
                    run.get("Photo").isEmpty() ? "" : "~/imageUser/Pointages/" + run.get("Photo"));
            return Node.el("r", Node.el("Id", run.get("Id")));
        });
        // A tag clocked: a checkpoint, a key, an agent's badge, or a tag still to assign. The answer
        // names what was clocked, with its site.
        backend.on("InsertNFCWithCommAndVacation_02", args -> {
            String tag = args.get("tagid");
            Map<String, String> user = backend.byId("user", args.get("idUser"));
            Map<String, String> point = backend.find("point", "Tag", tag);
            Map<String, String> key = backend.find("cle", "Tag", tag);
            Map<String, String> agent = backend.find("user", "Badge", tag);
            String name;
            String place = "";
            String site = args.get("idSite");
            int type;
            if (point != null) {
                type = 1;
                name = point.get("Nom");
                place = point.get("Emplacement");
                site = backend.byId("parcours", point.get("Parcours")).get("Site");
            } else if (key != null) {
                type = 1;
                name = "Clé " + key.get("Nom");
                site = key.get("Site");
            } else if (agent != null) {
                type = 2;
                name = agent.get("Prenom") + " " + agent.get("Nom");
            } else {
                type = -1;
                name = "Badge " + tag;
            }
            String date = args.get("date");
            backend.insert("pointage", "Date", date.substring(0, 2) + "/" + date.substring(3, 5) + "/" + date.substring(6), "Lecteur", args.get("lecteur"),
                    "Tag", tag, "User", user.get("Id"), "Site", site, "Vacation", args.get("idvacation"), "Parcours", args.get("idparcours"),
                    "Commentaire", args.get("commentaire"), "Photo", backend.savePhoto("imageUser/Pointages/", args.get("encodePhoto")),
                    "TypeTag", type, "Nom", name, "Emplacement", place);
            return Node.el("r", Node.el("Nom", name), Node.el("Site", Node.el("Id", site)));
        });
        // The clockings between two dates, by reader and agent (-1 all), on a site (-1 all).
        backend.on("PointagesGet", args -> {
            List<Map<String, String>> clockings = backend.where("pointage", r -> Backend.between(r.get("Date"), args.get("DateDebut"), args.get("DateFin"))
                    && (args.get("lecteur").equals("-1") || r.get("Lecteur").equals(args.get("lecteur")))
                    && (args.getInt("idagent") <= 0 || r.get("User").equals(args.get("idagent")))
                    && (args.getInt("idSite") <= 0 || r.get("Site").equals(args.get("idSite"))));
            clockings.sort(Comparator.comparing((Map<String, String> r) -> Backend.sortable(r.get("Date"))).reversed());
            List<Node> items = new ArrayList<>();
            for (Map<String, String> clocking : clockings) {
                Map<String, String> type = backend.byId("typetag", clocking.get("TypeTag"));
                items.add(Node.el("Pointage", Node.el("DateText", clocking.get("Date")),
                        Node.el("AgentTag", backend.person("currentAgent", clocking.get("User"))),
                        Node.el("TagPoint", Node.el("Nom", clocking.get("Nom")), Node.el("Emplacement", clocking.get("Emplacement")),
                                Node.el("TypeTag", Node.el("Id", type.get("Id")), Node.el("Nom", type.get("Nom")))),
                        backend.site("Site", clocking.get("Site"))));
            }
            return Backend.list(items);
        });
        backend.on("LecteurGet", args -> {
            List<Node> items = new ArrayList<>();
            for (Map<String, String> reader : backend.where("lecteur", r -> args.get("lecteur").equals("-1") || r.get("Id").equals(args.get("lecteur")))) {
                items.add(Node.el("Lecteur", Node.el("Id", reader.get("Id")), Node.el("Nom", reader.get("Nom")), Node.el("Compteur", reader.get("Compteur"))));
            }
            return Backend.list(items);
        });
        backend.on("Lecteur_UpdateCompteur", args -> {
            Map<String, String> reader = backend.byId("lecteur", args.get("lecteur"));
            if (reader == null) {
                reader = backend.insert("lecteur", "Id", args.get("lecteur"), "Nom", args.get("lecteur"));
            }
            reader.put("Compteur", args.get("compteur"));
            return true;
        });
        // A round's report, or a clocking report, in the journal.
        backend.on("InsertRapportObrotra", args -> {
            Map<String, String> user = backend.byId("user", args.get("idUser"));
            String photo = backend.savePhoto("imageUser/Pointages/", args.get("Photo"));
            Map<String, String> report = backend.insert("rapport", "Date", Backend.now(), "User", user.get("Id"), "Site", args.get("idSite"),
                    "Titre", args.get("Titre"), "Desc", args.get("Desc"), "Parcours", args.get("idparcours"), "Photo", photo);
            Journal.add(backend, -8, args.get("idSite"), user, args.get("Titre").isEmpty() ? "Rapport" : args.get("Titre"), args.get("Desc"), photo);
            return Node.el("r", Node.el("Id", report.get("Id")));
        });
    }

    private static Node parcours(Backend backend, Map<String, String> round) {
        return Node.el("Parcours", Node.el("Nom", round.get("Nom")), Node.el("Id", round.get("Id")), backend.site("Site", round.get("Site")));
    }

}
