/* A user account of the stand-in server. */
package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class User {
    public final String id;
    public final String phone;
    public volatile String password;
    public volatile String token;
    /** Each area's state for this user, under keys prefixed by the area ("loan.", "verify.", ...). */
    public final Map<String, Object> data = new ConcurrentHashMap<>();

    User(String id, String phone, String password) {
        this.id = id;
        this.phone = phone;
        this.password = password;
    }
}
