// Part of the replacement for the app's SOAP backend (see Backend): a small XML tree, its parser and
// its writer, with nothing but the JDK, so that the server runs the same in a plain JVM and beside
// the app under Robolectric.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An element: its local name, attributes, text and child elements. Namespace prefixes are dropped.
 */
public final class Node {

    public final String name;

    public final Map<String, String> attributes = new LinkedHashMap<>();

    public final List<Node> children = new ArrayList<>();

    public String text = "";

    public Node(String name) {
        this.name = name;
    }

    /**
     * An element holding the given children: Nodes, lists of Nodes, or a value written as its text.
     */
    public static Node el(String name, Object... content) {
        Node node = new Node(name);
        for (Object item : content) {
            if (item instanceof Node) {
                node.children.add((Node) item);
            } else if (item instanceof List) {
                for (Object child : (List<?>) item) {
                    node.children.add((Node) child);
                }
            } else if (item != null) {
                node.text += item;
            }
        }
        return node;
    }

    public Node child(String name) {
        for (Node child : children) {
            if (child.name.equals(name)) {
                return child;
            }
        }
        return null;
    }

    /**
     * The text of the named child, or "" when there is none.
     */
    public String get(String name) {
        Node child = child(name);
        return child == null ? "" : child.text;
    }

    public int getInt(String name) {
        String value = get(name).trim();
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    // ---- parsing

    public static Node parse(String xml) {
        int[] at = {0};
        skipProlog(xml, at);
        return element(xml, at);
    }

    private static void skipProlog(String xml, int[] at) {
        while (true) {
            at[0] = xml.indexOf('<', at[0]);
            if (xml.startsWith("<?", at[0])) {
                at[0] = xml.indexOf("?>", at[0]) + 2;
            } else if (xml.startsWith("<!--", at[0])) {
                at[0] = xml.indexOf("-->", at[0]) + 3;
            } else {
                return;
            }
        }
    }

    private static Node element(String xml, int[] at) {
        int end = at[0] + 1;
        while (!Character.isWhitespace(xml.charAt(end)) && xml.charAt(end) != '>' && xml.charAt(end) != '/') {
            end++;
        }
        Node node = new Node(local(xml.substring(at[0] + 1, end)));
        at[0] = end;
        while (true) {
            while (Character.isWhitespace(xml.charAt(at[0]))) {
                at[0]++;
            }
            if (xml.startsWith("/>", at[0])) {
                at[0] += 2;
                return node;
            }
            if (xml.charAt(at[0]) == '>') {
                at[0]++;
                break;
            }
            int equals = xml.indexOf('=', at[0]);
            char quote = xml.charAt(equals + 1);
            int close = xml.indexOf(quote, equals + 2);
            node.attributes.put(local(xml.substring(at[0], equals).trim()), unescape(xml.substring(equals + 2, close)));
            at[0] = close + 1;
        }
        StringBuilder text = new StringBuilder();
        while (true) {
            int open = xml.indexOf('<', at[0]);
            text.append(xml, at[0], open);
            at[0] = open;
            if (xml.startsWith("</", open)) {
                at[0] = xml.indexOf('>', open) + 1;
                node.text = node.children.isEmpty() ? unescape(text.toString()) : "";
                return node;
            } else if (xml.startsWith("<!--", open)) {
                at[0] = xml.indexOf("-->", open) + 3;
            } else {
                node.children.add(element(xml, at));
            }
        }
    }

    private static String local(String name) {
        return name.substring(name.indexOf(':') + 1);
    }

    private static String unescape(String text) {
        // Only the five predefined entities are turned back into characters here; numeric
        // character references such as &#233; are left as written, whereas an XML parser that
        // follows the standard resolves them.
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    // ---- writing

    public static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public void write(StringBuilder out) {
        out.append('<').append(name);
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            out.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
        }
        out.append('>');
        if (children.isEmpty()) {
            out.append(escape(text));
        }
        for (Node child : children) {
            child.write(out);
        }
        out.append("</").append(name).append('>');
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        write(out);
        return out.toString();
    }

}
