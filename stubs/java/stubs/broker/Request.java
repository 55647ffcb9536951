// Stand-in broker server (stubs/, not the broker's real server): one parsed request.
package stubs.broker;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of a request as RequestBuilder and PushHelper write them: "k=v&k=v", split at
 * '&' and then at the first '='; empty pieces are skipped, names are matched without case, and a
 * repeated name keeps its last value. Values are taken as they come (most are not URL-encoded).
 */
public final class Request {
    public final BrokerServer server;
    /** The session of TC_SESSION, or null. */
    public Session session;
    /** The stream of the connection the request came on; BrokerServer.push writes on it too. */
    OutputStream out;
    private final Map<String, String> params = new HashMap<String, String>();

    Request(BrokerServer server, String text) {
        this.server = server;
        add(text);
    }

    void add(String text) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.length() > 0) {
                params.put((eq < 0 ? pair : pair.substring(0, eq)).toLowerCase(), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
    }

    /** The value of name, "" when it is absent. */
    public String get(String name) {
        String value = params.get(name.toLowerCase());
        return value == null ? "" : value;
    }

    /** The int value of name, 0 when it is absent or not a number. */
    public int getInt(String name) {
        try {
            return Integer.parseInt(get(name).trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
