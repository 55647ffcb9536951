// Stand-in broker server (stubs/, not the broker's real server): a reply body.
package stubs.broker;

import java.nio.charset.StandardCharsets;

/**
 * A reply body in the format ResponseData reads (DESIGN §3): packets separated by a line holding
 * only a form feed; each is "name TAB errorCode TAB errorMessage", the field names, the field
 * titles, then the rows; cells TAB-separated, with backslash, TAB and newline escaped.
 */
public final class Reply {
    private final StringBuilder text = new StringBuilder();

    /** One packet with the error flag set; the app shows the message. */
    public static Reply error(String message) {
        Reply reply = new Reply();
        reply.text.append('\t').append(-1).append('\t').append(escape(message));
        return reply;
    }

    /** Starts a packet; each field is "name" or "name:title" (the title a grid shows). */
    public Reply packet(String name, String... fields) {
        if (text.length() > 0) {
            text.append("\n\f\n");
        }
        text.append(escape(name)).append("\t0\t\n");
        for (int i = 0; i < fields.length; i++) {
            int colon = fields[i].indexOf(':');
            text.append(i > 0 ? "\t" : "").append(escape(colon < 0 ? fields[i] : fields[i].substring(0, colon)));
        }
        text.append('\n');
        for (int i = 0; i < fields.length; i++) {
            text.append(i > 0 ? "\t" : "").append(escape(fields[i].substring(fields[i].indexOf(':') + 1)));
        }
        return this;
    }

    /** A row of the current packet. */
    public Reply row(Object... cells) {
        text.append('\n');
        for (int i = 0; i < cells.length; i++) {
            text.append(i > 0 ? "\t" : "").append(escape(String.valueOf(cells[i])));
        }
        return this;
    }

    /** A packet holding every row of a table. */
    public Reply table(String name, Table table) {
        packet(name, table.fields);
        for (String[] row : table.rows) {
            row((Object[]) row);
        }
        return this;
    }

    public byte[] bytes() {
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n");
    }
}
