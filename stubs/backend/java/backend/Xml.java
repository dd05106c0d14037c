/*
 * Part of the backend stand-in: writes a reply as the app's parsers read it, compact
 * (no whitespace between tags) under a <result> root.
 */
package backend;

public class Xml {
    private final StringBuilder body = new StringBuilder();

    public Xml status(int status) {
        return add("Status", String.valueOf(status));
    }

    /** An element with text; an empty or null value is left out, so the app keeps its default. */
    public Xml add(String name, Object value) {
        if (value != null && !value.toString().isEmpty()) {
            body.append('<').append(name).append('>').append(escape(value.toString()))
                    .append("</").append(name).append('>');
        }
        return this;
    }

    public Xml open(String name) {
        body.append('<').append(name).append('>');
        return this;
    }

    public Xml close(String name) {
        body.append("</").append(name).append('>');
        return this;
    }

    @Override
    public String toString() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>" + body + "</result>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
