// Part of the replacement for the app's SOAP backend (see Backend): the device check and the login.
package backend;

import java.util.Map;

final class Start {

    private Start() {
    }

    static void register(Backend backend) {
        // The device licence check: this replacement always refuses it, whatever is asked.
        backend.on("GetSmartphone", args -> Node.el("r", Node.el("IMEI", args.get("imei")),
                Node.el("isObrotra", false), Node.el("isMci", false), Node.el("isQrCode", false),
                Node.el("isCle", false), Node.el("isTicket", false), Node.el("SocIsObrotra", false),
                Node.el("SocIsMci", false), Node.el("isActif", false), Node.el("isFirstLancement", false)));
        backend.on("GetUser_01", args -> login(backend, backend.find("user", "NomConnexion", args.get("nomconnect"))));
        backend.on("User_GetFromCard_01", args -> login(backend, backend.find("user", "Badge", args.get("tagagent"))));
        backend.on("LogOut", args -> {
            Map<String, String> user = backend.byId("user", args.get("userId"));
            user.put("Connecte", "false");
            return true;
        });
    }

    /**
     * The user who logs in, in full, or an empty result for nobody.
     */
    private static Node login(Backend backend, Map<String, String> user) {
        if (user == null) {
            return Node.el("r");
        }
        user.put("Connecte", "true");
        Node person = backend.person("r", user.get("Id"));
        person.children.add(Node.el("NomConnexion", user.get("NomConnexion")));
        person.children.add(Node.el("Telephone", user.get("Telephone")));
        person.children.add(Node.el("Mail", user.get("Mail")));
        person.children.add(Node.el("Photo", ""));
        person.children.add(backend.site("Site", user.get("Site")));
        person.children.add(backend.site("SiteEnCours", user.get("SiteEnCours")));
        person.children.add(Node.el("Role", Node.el("Id", user.get("Role")), Node.el("Nom", user.get("RoleNom"))));
        person.children.add(Node.el("Service_Etat", Backend.num(user, "Vacation") > 0 ? 1 : 0));
        person.children.add(Node.el("vacationCurrent", Node.el("Id", user.get("Vacation"))));
        return person;
    }

}
