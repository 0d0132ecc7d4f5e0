// Part of the replacement for the app's SOAP backend (see Backend): the sites, clients and users of
// the company, and the site journal (main courante).
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Sites {

    private Sites() {
    }

    static void register(Backend backend) {
        // The sites of a client: the one given, else the client of the site given, else all.
        backend.on("GetSite", args -> {
            String client = args.getInt("idCli") > 0 ? args.get("idCli")
                    : args.getInt("idSite") > 0 ? backend.byId("site", args.get("idSite")).get("Client") : null;
            List<Node> items = new ArrayList<>();
            for (Map<String, String> site : backend.where("site", r -> client == null || client.equals(r.get("Client")))) {
                items.add(backend.site("Site", site.get("Id")));
            }
            return Backend.list(items);
        });
        backend.on("GetClients", args -> {
            List<Node> items = new ArrayList<>();
            for (Map<String, String> client : backend.where("client", r -> r.get("Societe").equals(args.get("idSoc"))
                    && (args.getInt("idCli") <= 0 || r.get("Id").equals(args.get("idCli"))))) {
                Map<String, String> company = backend.byId("societe", client.get("Societe"));
                items.add(Node.el("Client", Node.el("Id", client.get("Id")), Node.el("Nom", client.get("Nom")),
                        Node.el("SocieteClient", Node.el("Id", company.get("Id")), Node.el("RevendeurSct", Node.el("Id", company.get("Revendeur")))),
                        Node.el("CodePostal", client.get("CodePostal")), Node.el("Ville", client.get("Ville")), Node.el("AdresseDB", client.get("AdresseDB"))));
            }
            return Backend.list(items);
        });
        backend.on("CreateClient", args -> backend.insert("client", "Nom", args.get("Nom"), "Email", "", "Societe", args.get("idSoc"),
                "CodePostal", args.get("CP"), "Ville", args.get("Ville"), "AdresseDB", args.get("Adresse")).get("Id"));
        backend.on("CreateSite", args -> backend.insert("site", "Nom", args.get("Nom"), "Client", args.get("idCli"),
                "CodePostal", args.get("CP"), "Ville", args.get("Ville"), "AdresseDB", args.get("Adresse"), "Email", "").get("Id"));
        backend.on("GetUtilisateurs", args -> {
            List<Node> items = new ArrayList<>();
            for (Map<String, String> user : backend.where("user", r -> args.getInt("Role") < 0 || r.get("Role").equals(args.get("Role")))) {
                items.add(backend.person("User", user.get("Id")));
            }
            return Backend.list(items);
        });

        // The journal's entries between two dates, by category (0 all), site, client and agent (-1 all).
        backend.on("MainCouranteGetWithCli", args -> journal(backend, args));
        backend.on("GetLastMce", args -> {
            List<Map<String, String>> entries = backend.where("mce", "Site", args.get("idSite"));
            entries.sort(Comparator.comparing((Map<String, String> r) -> Backend.sortable(r.get("Date"))).reversed());
            List<Node> items = new ArrayList<>();
            for (Map<String, String> entry : entries.subList(0, Math.min(20, entries.size()))) {
                items.add(entry(backend, entry));
            }
            return Backend.list(items);
        });
        // The same entries sent by mail: the mail is kept, with its recipients and what it holds.
        backend.on("SendMailMciWithCli", args -> {
            Map<String, String> mail = backend.insert("mail", "Date", Backend.now(), "Destinataire", args.get("destinataire"),
                    "Entrees", journal(backend, args).children.size(), "Du", args.get("DateDebut"), "Au", args.get("DateFin"), "Site", args.get("idsite"));
            return Node.el("r", Node.el("Id", mail.get("Id")));
        });
    }

    private static Node journal(Backend backend, Node args) {
        String agentName = "";
        if (args.getInt("idagent") > 0) {
            Map<String, String> agent = backend.byId("user", args.get("idagent"));
            agentName = agent.get("Prenom") + " " + agent.get("Nom");
        }
        String agent = agentName;
        List<Map<String, String>> entries = backend.where("mce", r -> Backend.between(r.get("Date"), args.get("DateDebut"), args.get("DateFin"))
                && (args.getInt("categorie") == 0 || r.get("Categorie").equals(args.get("categorie")))
                && (args.getInt("idsite") <= 0 || r.get("Site").equals(args.get("idsite")))
                && (args.getInt("idcli") <= 0 || backend.byId("site", r.get("Site")).get("Client").equals(args.get("idcli")))
                && (agent.isEmpty() || agent.equals(r.get("AgentText"))));
        entries.sort(Comparator.comparing((Map<String, String> r) -> Backend.sortable(r.get("Date"))).reversed());
        List<Node> items = new ArrayList<>();
        for (Map<String, String> entry : entries) {
            items.add(entry(backend, entry));
        }
        return Backend.list(items);
    }

    private static Node entry(Backend backend, Map<String, String> entry) {
        Map<String, String> category = backend.byId("catmce", entry.get("Categorie"));
        return Node.el("Mce", Node.el("DateText", entry.get("Date")), Node.el("Id", entry.get("Id")), Node.el("Titre", entry.get("Titre")),
                Node.el("Observation", entry.get("Observation")), Node.el("AgentText", entry.get("AgentText")), backend.site("Site", entry.get("Site")),
                Node.el("CategorieMCE", Node.el("Id", category.get("Id")), Node.el("ARGBCouleur", category.get("ARGBCouleur")), Node.el("Titre", category.get("Titre")),
                        Node.el("Description", ""), Node.el("TermineParDefaut", false)),
                Node.el("ImageUrl", entry.get("ImageUrl")));
    }

}
