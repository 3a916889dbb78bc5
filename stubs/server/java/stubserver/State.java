/* The stand-in server's in-memory state: users, login tokens and SMS codes. */
package stubserver;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class State {
    /** How long an SMS code stays good. */
    public static final long SMS_TTL_MS = 5 * 60 * 1000L;

    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger nextId = new AtomicInteger(1000);
    public final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String[]> smsCodes = new ConcurrentHashMap<>();
    /** Payments answer unpaid; only a test's own call sets this. */
    public volatile boolean paid;

    public User register(String phone, String password) {
        User u = new User(String.valueOf(nextId.incrementAndGet()), phone, password);
        users.put(phone, u);
        return u;
    }

    /** Gives the user a fresh login token. */
    public String login(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        return u.token;
    }

    public User userByPhone(String phone) {
        return phone == null ? null : users.get(phone);
    }

    public User userByToken(String token) {
        for (User u : users.values()) {
            if (token != null && token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    public User userById(String id) {
        for (User u : users.values()) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    /** Makes a 4-digit code for the phone and "sends" it: the SMS gateway is printed to the log. */
    public String newSmsCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        StandInServer.log("SMS to " + phone + ": " + code);
        return code;
    }

    /** The last code sent to the phone, or null (tests read it as a user reads the SMS). */
    public String lastSmsCode(String phone) {
        String[] c = smsCodes.get(phone);
        return c == null ? null : c[0];
    }

    /** True when the code is the last one sent to the phone and not stale; a good code is used up. */
    public boolean checkSms(String phone, String code) {
        String[] c = smsCodes.get(phone);
        if (c == null || !c[0].equals(code)
                || System.currentTimeMillis() - Long.parseLong(c[1]) > SMS_TTL_MS) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }
}
