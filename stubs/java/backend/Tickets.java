// Part of the replacement for the app's SOAP backend (see Backend): the tickets (interventions), their
// statuses, history and attachments.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Tickets {

    private Tickets() {
    }

    /**
     * The user's tickets whose status asks for an action.
     */
    private static List<Map<String, String>> withAction(Backend backend, String userId) {
        return backend.where("ticket", r -> userId.equals(r.get("AgentAssigne"))
                && "true".equals(backend.byId("statut", r.get("Statut")).get("ActionRequise")));
    }

    static void register(Backend backend) {
        backend.on("GetTicketsAvecActionRequise", args -> {
            List<Node> items = new ArrayList<>();
            for (Map<String, String> ticket : withAction(backend, args.get("UtilisateurId"))) {
                items.add(ticket(backend, ticket));
            }
            return Backend.list(items);
        });
        backend.on("GetNbTicketAction", args -> withAction(backend, args.get("UtilisateurId")).size());
        backend.on("HaveTicket", args -> backend.find("ticket", "EnCoursPar", args.get("UtilisateurId")) != null);
        backend.on("GetTicketEnCours", args -> {
            Map<String, String> ticket = backend.find("ticket", "EnCoursPar", args.get("UtilisateurId"));
            return ticket == null ? null : ticket(backend, ticket);
        });
        backend.on("GetAllStatut", args -> {
            List<Node> items = new ArrayList<>();
            for (Map<String, String> statut : backend.table("statut")) {
                items.add(statut(statut));
            }
            return Backend.list(items);
        });
        backend.on("GetAllPieceJointe", args -> {
            List<Node> items = new ArrayList<>();
            for (Map<String, String> file : backend.where("piecejointe", "Ticket", args.get("ticketId"))) {
                items.add(Node.el("PieceJointe", Node.el("Nom", file.get("Nom")), Node.el("Chemin", file.get("Chemin"))));
            }
            return Backend.list(items);
        });
        // A new ticket, dated as the call says, on the chosen site or (idSite 0) on the typed one,
        // made for the user's client unless a site has that name; to be handled by whoever created
        // it; its photo attached.
        backend.on("CreateTicket", args -> {
            Map<String, String> user = backend.byId("user", args.get("utilisateurId"));
            String site = args.get("idSite");
            if (args.getInt("idSite") <= 0) {
                Map<String, String> typed = backend.find("site", "Nom", args.get("nomSite"));
                site = (typed != null ? typed : backend.insert("site", "Nom", args.get("nomSite"),
                        "Client", backend.byId("site", user.get("SiteEnCours")).get("Client"), "CodePostal", args.get("cpSite"),
                        "Ville", args.get("villeSite"), "AdresseDB", args.get("adresseSite"), "Email", "")).get("Id");
            }
            String date = new SimpleDateFormat(Backend.DATE).format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(args.get("date")));
            Map<String, String> ticket = backend.insert("ticket", "Titre", args.get("titre"), "Description", args.get("obs"),
                    "DateCreation", date, "Site", site, "Statut", 1, "Historique", "", "Createur", user.get("Id"),
                    "AgentAssigne", user.get("Id"), "EnCoursPar", "", "ContactNom", args.get("contactNom"),
                    "ContactTel", args.get("contactTel"), "ContactMail", args.get("contactMail"));
            attach(backend, ticket.get("Id"), args.get("encodePhoto"));
            return ticket.get("Id");
        });
        backend.on("AddPhoto", args -> {
            attach(backend, args.get("ticketId"), args.get("encodePhoto"));
            return true;
        });
        // A new status for a ticket, with the user's comment added to its history.
        backend.on("AddHistorique", args -> {
            Map<String, String> ticket = backend.byId("ticket", args.get("ticketId"));
            Map<String, String> user = backend.byId("user", args.get("UtilisateurId"));
            Map<String, String> statut = backend.byId("statut", args.get("statutId"));
            ticket.put("Statut", statut.get("Id"));
            String line = args.get("date") + " " + user.get("Prenom") + " " + user.get("Nom") + " (" + statut.get("Nom") + ") : " + args.get("commentaire");
            ticket.put("Historique", ticket.get("Historique").isEmpty() ? line : ticket.get("Historique") + "\n" + line);
            return true;
        });
    }

    private static void attach(Backend backend, String ticketId, String photo) {
        String file = backend.savePhoto("imageUser/Ticket/", photo);
        if (!file.isEmpty()) {
            backend.insert("piecejointe", "Ticket", ticketId, "Nom", "Photo " + file, "Chemin", "~/imageUser/Ticket/" + file);
        }
    }

    private static Node statut(Map<String, String> statut) {
        return Node.el("Statut", Node.el("Id", statut.get("Id")), Node.el("Nom", statut.get("Nom")), Node.el("Couleur", statut.get("Couleur")));
    }

    private static Node ticket(Backend backend, Map<String, String> ticket) {
        Node node = Node.el("Ticket", Node.el("Id", ticket.get("Id")), Node.el("Titre", ticket.get("Titre")),
                Node.el("Description", ticket.get("Description")), Node.el("DateCreation", ticket.get("DateCreation")),
                backend.site("Site", ticket.get("Site")), statut(backend.byId("statut", ticket.get("Statut"))),
                Node.el("Historique", ticket.get("Historique")),
                Node.el("NbPieceJointe", backend.where("piecejointe", "Ticket", ticket.get("Id")).size()));
        if (!ticket.getOrDefault("AgentAssigne", "").isEmpty()) {
            node.children.add(backend.person("AgentAssigne", ticket.get("AgentAssigne")));
        }
        return node;
    }

}
