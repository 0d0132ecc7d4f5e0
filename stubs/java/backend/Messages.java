// Part of the replacement for the app's SOAP backend (see Backend): the messages to the guards of a
// site, and their shifts (vacations).
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Messages {

    private Messages() {
    }

    /**
     * Whether a message is meant for the user: sent to the whole site, or to them.
     */
    static boolean forUser(Map<String, String> message, String userId) {
        String to = message.getOrDefault("AgentTo", "");
        return to.isEmpty() || to.equals(userId);
    }

    static void register(Backend backend) {
        backend.on("GetMessages", args -> {
            String site = args.get("idSite");
            List<Map<String, String>> messages = backend.where("message", r -> site.equals(r.get("Site")) && forUser(r, args.get("idUser")));
            messages.sort(Comparator.comparing((Map<String, String> r) -> Backend.sortable(r.get("DateCreation"))).reversed());
            List<Node> items = new ArrayList<>();
            for (Map<String, String> message : messages) {
                Node item = Node.el("Message", Node.el("DateCreationText", message.get("DateCreation")), Node.el("ID", message.get("ID")),
                        Node.el("Titre", message.get("Titre")), Node.el("Description", message.get("Description")),
                        Node.el("CreerParText", message.get("CreerPar")), backend.site("Site", message.get("Site")));
                if (!message.getOrDefault("AgentTo", "").isEmpty()) {
                    item.children.add(backend.person("AgentTo", message.get("AgentTo")));
                }
                items.add(item);
            }
            return Backend.list(items);
        });
        // A message read: kept as read by whom, with its text as the guard leaves it.
        backend.on("Message_Update", args -> {
            Map<String, String> message = backend.find("message", "ID", args.get("idMessage"));
            message.put("Titre", args.get("titre"));
            message.put("Description", args.get("desc"));
            message.put("Lu", "true");
            message.put("LuPar", args.get("NomUser"));
            return Node.el("r", Node.el("ID", message.get("ID")));
        });

        backend.on("Vacation_GetCurrent", args -> {
            Map<String, String> vacation = backend.byId("vacation", args.get("idvacation"));
            List<Node> items = new ArrayList<>();
            if (vacation != null && vacation.getOrDefault("DateFin", "").isEmpty()) {
                items.add(vacation(backend, vacation));
            }
            return Backend.list(items);
        });
        // The user's shifts, the latest first; for the MCI screen (formci), today's only.
        backend.on("Vacation_GetResume", args -> {
            boolean today = Boolean.parseBoolean(args.get("formci"));
            List<Map<String, String>> vacations = backend.where("vacation", r -> r.get("User").equals(args.get("iduser")) && (!today || Backend.today(r.get("DateDebut"))));
            vacations.sort(Comparator.comparing((Map<String, String> r) -> Backend.sortable(r.get("DateDebut"))).reversed());
            List<Node> items = new ArrayList<>();
            for (Map<String, String> vacation : vacations) {
                items.add(vacation(backend, vacation));
            }
            return Backend.list(items);
        });
        // A shift opened on a site (Service), its id answered; or the current one closed (once).
        backend.on("VacationPhoto", args -> {
            Map<String, String> user = backend.byId("user", args.get("idUser"));
            if (Boolean.parseBoolean(args.get("Service"))) {
                Map<String, String> vacation = backend.insert("vacation", "User", user.get("Id"), "Site", args.get("idSite"),
                        "DateDebut", Backend.now(), "DateFin", "", "Obs", args.get("obs"), "Lecteur", args.get("lecteur"),
                        "Photo", backend.savePhoto("imageUser/Vacation/", args.get("encodePhoto")));
                user.put("Vacation", vacation.get("Id"));
                user.put("SiteEnCours", args.get("idSite"));
                Journal.add(backend, -8, args.get("idSite"), user, "Prise de service", args.get("obs"), "");
                return vacation.get("Id");
            }
            Map<String, String> vacation = backend.byId("vacation", args.get("idvacation"));
            if (vacation == null) {
                throw new IllegalArgumentException("No shift " + args.get("idvacation"));
            }
            if (vacation.get("DateFin").isEmpty()) {
                vacation.put("DateFin", Backend.now());
            }
            user.put("Vacation", "0");
            Journal.add(backend, -8, vacation.get("Site"), user, "Fin de service", args.get("obs"), "");
            return vacation.get("Id");
        });
    }

    /**
     * A shift: its site and client, its checkpoints clocked, its start and end.
     */
    private static Node vacation(Backend backend, Map<String, String> vacation) {
        Map<String, String> site = backend.byId("site", vacation.get("Site"));
        Map<String, String> client = backend.byId("client", site.get("Client"));
        int points = backend.where("pointage", r -> vacation.get("Id").equals(r.get("Vacation"))).size();
        return Node.el("Vacation", Node.el("Site", Node.el("Id", site.get("Id")), Node.el("Nom", site.get("Nom")),
                        Node.el("ClientSite", Node.el("Id", client.get("Id")), Node.el("Nom", client.get("Nom")))),
                Node.el("NbPoints", points), Node.el("DateDebuttxt", vacation.get("DateDebut")),
                Node.el("DateFintxt", vacation.get("DateFin")), Node.el("Id", vacation.get("Id")));
    }

}
