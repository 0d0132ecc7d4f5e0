// Part of the replacement for the app's SOAP backend (see Backend): the counts of the home screen and
// its dashboard.
package backend;

import java.util.ArrayList;
import java.util.List;

final class Home {

    private Home() {
    }

    static void register(Backend backend) {
        // The counts of a site's current records, by state: events urgent and ongoing; visitors
        // present, on foot and by vehicle; tasks to do and under way; equipment good, damaged and out
        // of order; unread messages; today's journal entries.
        backend.on("GetNB", args -> {
            String site = args.child("SiteId") != null ? args.get("SiteId") : args.get("idSite");
            String user = args.get("idUser");
            List<Integer> counts = new ArrayList<>();
            switch (args.getInt("Procedure")) {
                case 2 -> {
                    counts.add(count(backend, "event", site, "idStatut", "-1"));
                    counts.add(count(backend, "event", site, "idStatut", "-3"));
                }
                case 3 -> {
                    counts.add(backend.where("visiteur", r -> site.equals(r.get("Site")) && !"true".equals(r.get("Sorti")) && "1".equals(r.get("Type"))).size());
                    counts.add(backend.where("visiteur", r -> site.equals(r.get("Site")) && !"true".equals(r.get("Sorti")) && "2".equals(r.get("Type"))).size());
                }
                case 5 -> {
                    counts.add(count(backend, "tache", site, "Etat", "1"));
                    counts.add(count(backend, "tache", site, "Etat", "2"));
                }
                case 6 -> {
                    counts.add(count(backend, "materiel", site, "NouvelEtat", "-3"));
                    counts.add(count(backend, "materiel", site, "NouvelEtat", "-2"));
                    counts.add(count(backend, "materiel", site, "NouvelEtat", "-1"));
                }
                case 7 -> counts.add(backend.where("message", r -> site.equals(r.get("Site")) && Messages.forUser(r, user) && !"true".equals(r.get("Lu"))).size());
                case 9 -> counts.add(backend.where("mce", r -> site.equals(r.get("Site")) && Backend.today(r.get("Date"))).size());
                default -> throw new IllegalArgumentException("Unknown procedure " + args.get("Procedure"));
            }
            List<Node> values = new ArrayList<>();
            for (int count : counts) {
                values.add(Node.el("int", count));
            }
            return Backend.list(values);
        });
    }

    private static int count(Backend backend, String table, String site, String field, String value) {
        return backend.where(table, r -> site.equals(r.get("Site")) && value.equals(r.get(field))).size();
    }

}
