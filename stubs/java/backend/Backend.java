// Replacement for the app's SOAP backend, which can't be had. A small SOAP 1.2 server over the JDK's
// HTTP server: it loads its data from the seed file beside it (stubs/resources/backend/seed.xml) into
// memory, routes each call on the operation's name, answers reads from that data filtered by their
// arguments, applies writes to it, and serves the files (documents, photos) that the app's models
// link to, under their paths. Nothing is canned: what a write changes, later reads show.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Backend {

    /**
     * Answers one operation from its arguments: null (no result), a value (the result's text), a
     * Node (the result's children) or a list of Nodes (one child each).
     */
    public interface Operation {
        Object answer(Node args) throws Exception;
    }

    public static final String DATE = "dd/MM/yyyy HH:mm:ss";

    /**
     * The records of each table, in the seed's order: their fields by name.
     */
    public final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();

    /**
     * Files written by the app (photos), by path; the seed's own files are read from the class path.
     */
    public final Map<String, byte[]> files = new HashMap<>();

    final Map<String, Operation> operations = new HashMap<>();

    private final HttpServer server;

    /**
     * Starts on the given port of this machine (0 for a free one), with the seed data.
     */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend listening on " + backend.url() + " (set -Dserver.url=" + backend.url() + ")");
    }

    private Backend(int port) throws IOException {
        load();
        Start.register(this);
        Home.register(this);
        Messages.register(this);
        Tickets.register(this);
        Keys.register(this);
        Sites.register(this);
        Rounds.register(this);
        Consignes.register(this);
        Mci.register(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void on(String operation, Operation answer) {
        operations.put(operation, answer);
    }

    // ---- data

    private void load() throws IOException {
        Node seed;
        try (InputStream in = Backend.class.getResourceAsStream("/backend/seed.xml")) {
            seed = Node.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (Node record : seed.children) {
            Map<String, String> fields = new LinkedHashMap<>();
            for (Map.Entry<String, String> field : record.attributes.entrySet()) {
                fields.put(field.getKey(), field.getKey().startsWith("Date") ? date(field.getValue()) : field.getValue());
            }
            table(record.name).add(fields);
        }
    }

    /**
     * A seed date, "D HH:mm" with D the day counted from today (0, -1...), in the app's format.
     */
    static String date(String relative) {
        String[] parts = relative.split(" ");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[0]));
        String[] time = parts[1].split(":");
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        calendar.set(Calendar.SECOND, 0);
        return new SimpleDateFormat(DATE).format(calendar.getTime());
    }

    static String now() {
        return new SimpleDateFormat(DATE).format(new java.util.Date());
    }

    /**
     * A date of the app's format as text that sorts in time order.
     */
    static String sortable(String date) {
        return date == null || date.length() < 19 ? "" : date.substring(6, 10) + date.substring(3, 5) + date.substring(0, 2) + date.substring(11);
    }

    /**
     * Whether a date of the app's format falls between two bounds, each "dd/MM/yyyy ...",
     * "dd-MM-yyyy ..." or "yyyy-MM-dd ...", a bound without its time taking the whole day.
     */
    static boolean between(String date, String from, String to) {
        String value = sortable(date);
        return value.compareTo(bound(from, "00:00:00")) >= 0 && value.compareTo(bound(to, "23:59:59")) <= 0;
    }

    private static String bound(String text, String time) {
        String day = text.trim();
        if (day.length() >= 10 && day.charAt(4) == '-') {
            return day.substring(0, 4) + day.substring(5, 7) + day.substring(8, 10) + (day.length() >= 19 ? day.substring(11, 19) : time);
        }
        return day.substring(6, 10) + day.substring(3, 5) + day.substring(0, 2) + (day.length() >= 19 ? day.substring(11, 19) : time);
    }

    /**
     * Whether a date of the app's format falls today.
     */
    static boolean today(String date) {
        return date != null && date.startsWith(now().substring(0, 10));
    }

    public synchronized List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, key -> new ArrayList<>());
    }

    public synchronized List<Map<String, String>> where(String table, Predicate<Map<String, String>> test) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> record : table(table)) {
            if (test.test(record)) {
                found.add(record);
            }
        }
        return found;
    }

    public List<Map<String, String>> where(String table, String field, Object value) {
        return where(table, record -> String.valueOf(value).equals(record.get(field)));
    }

    public Map<String, String> find(String table, String field, Object value) {
        List<Map<String, String>> found = where(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public Map<String, String> byId(String table, Object id) {
        return find(table, "Id", id);
    }

    /**
     * Adds a record from field names and values, with the next free Id (after those of its Id and ID
     * fields) unless one is given.
     */
    public synchronized Map<String, String> insert(String table, Object... fields) {
        Map<String, String> record = new LinkedHashMap<>();
        int next = 1;
        for (Map<String, String> other : table(table)) {
            next = Math.max(next, Math.max(num(other, "Id"), num(other, "ID")) + 1);
        }
        record.put("Id", String.valueOf(next));
        for (int index = 0; index < fields.length; index += 2) {
            record.put((String) fields[index], String.valueOf(fields[index + 1]));
        }
        table(table).add(record);
        return record;
    }

    /**
     * A field as a number, 0 when it is missing or is not one.
     */
    public static int num(Map<String, String> record, String field) {
        try {
            return Integer.parseInt(record.get(field).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Stores a photo sent as Base64 under the folder its model's URL names, and gives its file name,
     * or "" when none was sent.
     */
    public String savePhoto(String folder, String base64) {
        if (base64 == null || base64.isEmpty()) {
            return "";
        }
        String name = "photo" + (files.size() + 1) + ".jpg";
        files.put(folder + name, Base64.getMimeDecoder().decode(base64));
        return name;
    }

    // ---- shapes shared by several replies

    /**
     * A site as the app reads it, with its client, company and reseller.
     */
    public Node site(String element, Object siteId) {
        Map<String, String> site = byId("site", siteId);
        if (site == null) {
            return Node.el(element);
        }
        Map<String, String> client = byId("client", site.get("Client"));
        Map<String, String> company = byId("societe", client.get("Societe"));
        return Node.el(element, Node.el("Id", site.get("Id")), Node.el("Nom", site.get("Nom")),
                Node.el("ClientSite", Node.el("Id", client.get("Id")), Node.el("Nom", client.get("Nom")), Node.el("Email", client.get("Email")),
                        Node.el("SocieteClient", Node.el("Id", company.get("Id")), Node.el("Email", company.get("Email")),
                                Node.el("RevendeurSct", Node.el("Id", company.get("Revendeur"))))),
                Node.el("CodePostal", site.get("CodePostal")), Node.el("Ville", site.get("Ville")),
                Node.el("AdresseDB", site.get("AdresseDB")), Node.el("Email", site.get("Email")));
    }

    /**
     * A user as a short person: id, names and key rights.
     */
    public Node person(String element, Object userId) {
        Map<String, String> user = byId("user", userId);
        if (user == null) {
            return Node.el(element);
        }
        return Node.el(element, Node.el("Id", user.get("Id")), Node.el("Nom", user.get("Nom")),
                Node.el("Prenom", user.get("Prenom")), Node.el("CanAdminCle", user.get("CanAdminCle")));
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (exchange.getRequestMethod().equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reply(exchange, call(Node.parse(body)));
            } else {
                serveFile(exchange);
            }
        } finally {
            exchange.close();
        }
    }

    private void reply(HttpExchange exchange, Object[] statusAndXml) throws IOException {
        byte[] bytes = ((String) statusAndXml[1]).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
        exchange.sendResponseHeaders((Integer) statusAndXml[0], bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Runs the operation of a request envelope: its HTTP status and reply envelope.
     */
    synchronized Object[] call(Node envelope) {
        Node operation = envelope.child("Body").children.get(0);
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body>");
        int status = 200;
        try {
            Operation answer = operations.get(operation.name);
            if (answer == null) {
                throw new IllegalArgumentException("Unknown operation " + operation.name);
            }
            Object result = answer.answer(operation);
            Node response = Node.el(operation.name + "Response");
            response.attributes.put("xmlns", operation.attributes.getOrDefault("xmlns", ""));
            if (result != null) {
                response.children.add(result instanceof Node ? wrap(operation.name + "Result", (Node) result) : Node.el(operation.name + "Result", result));
            }
            response.write(out);
        } catch (Exception e) {
            status = 500;
            out.append("<soap:Fault><soap:Code><soap:Value>soap:Receiver</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">")
                    .append(Node.escape(String.valueOf(e))).append("</soap:Text></soap:Reason></soap:Fault>");
        }
        return new Object[]{status, out.append("</soap:Body></soap:Envelope>").toString()};
    }

    private static Node wrap(String name, Node content) {
        Node result = new Node(name);
        result.children.addAll(content.children);
        result.text = content.text;
        return result;
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] bytes = files.get(path);
        if (bytes == null) {
            try (InputStream in = Backend.class.getResourceAsStream("/backend/files/" + path)) {
                bytes = in == null ? null : in.readAllBytes();
            }
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String type = path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".png") ? "image/png"
                : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A list of Nodes as one result.
     */
    static Node list(List<Node> items) {
        return Node.el("list", items);
    }

}
