/* One request to the stand-in server: its path and its query and form parameters. */
package stubserver;

import java.util.Map;

public final class Req {
    public final StandInServer server;
    public final State state;
    public final String path;
    public final String method;
    public final Map<String, String> params;

    Req(StandInServer server, String path, String method, Map<String, String> params) {
        this.server = server;
        this.state = server.state;
        this.path = path;
        this.method = method;
        this.params = params;
    }

    /** The parameter, or "" when it was not sent. */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** The user named by the accessToken parameter (or, without one, the userId), or null. */
    public User user() {
        String token = param("accessToken");
        if (!token.isEmpty()) {
            return state.userByToken(token);
        }
        return state.userById(param("userId"));
    }
}
