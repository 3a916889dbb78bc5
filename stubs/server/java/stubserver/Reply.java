/* The stand-in server's reply envelopes: {"code":..,"msg":..,"data":..}, and raw bodies. */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the JSON envelope maps that routes return, with success code "10000" or "0", and the raw
 * bodies that carry their own content type. The data key is left out when it is null.
 */
public final class Reply {
    final String contentType;
    final byte[] body;

    private Reply(String contentType, byte[] body) {
        this.contentType = contentType;
        this.body = body;
    }

    public static Map<String, Object> ok(Object data) {
        return envelope("10000", "成功", data);
    }

    /** The older screens' success code "0". */
    public static Map<String, Object> ok0(Object data) {
        return envelope("0", "成功", data);
    }

    public static Map<String, Object> fail(String code, String msg) {
        return envelope(code, msg, null);
    }

    /** The session has expired: the app asks the user to log in again. */
    public static Map<String, Object> expired() {
        return envelope("99998", "登录失效,请重新登录", null);
    }

    public static Map<String, Object> envelope(String code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    public static Reply json(String json) {
        return new Reply("application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply html(String html) {
        return new Reply("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(contentType, body);
    }
}
