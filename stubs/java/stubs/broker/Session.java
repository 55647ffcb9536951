// Stand-in broker server (stubs/, not the broker's real server): one device session.
package stubs.broker;

import java.util.HashMap;
import java.util.Map;

/** Made by the device login (100/1): its id (TC_SESSION), its key, and what the areas keep in it. */
public final class Session {
    public final String id;
    final String key;
    /** The registered mobile the device logged in with; "" when it is not registered. */
    public String mobile = "";
    /** Per-session state of the areas (trade login, ...), by name. */
    public final Map<String, Object> data = new HashMap<String, Object>();

    Session(String id, String key) {
        this.id = id;
        this.key = key;
    }
}
