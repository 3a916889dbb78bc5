/*
 * The stand-in server's routes of the data-collection module: the crawl gateway (one path, the step
 * named by "method"), a plain step machine per session computed from the input (login form, then a
 * picture or SMS code, then done or refused), the QR and scan-login pages, the Moxie and device-id
 * stand-ins, and the result socket: a tiny WebSocket endpoint on a second loopback port (the JDK's
 * http server has none), whose address "/crawler/socket" answers.
 */
package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public final class CrawlerRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Crawl sessions by id. */
    static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
    /** Service passwords of the operator accounts, and passwords of the site accounts (set on first login). */
    static final Map<String, String> OPERATOR_PASSWORDS = new ConcurrentHashMap<>();
    static final Map<String, String> ACCOUNT_PASSWORDS = new ConcurrentHashMap<>();
    /** Pages handed to devices over the socket, by sendid: the session they belong to. */
    static final Map<String, Session> PAGES = new ConcurrentHashMap<>();
    /** Moxie imports (userId to function) and device reports (deviceId to its values). */
    public static final Map<String, String> MOXIE_IMPORTS = new ConcurrentHashMap<>();
    public static final Map<String, Map<String, String>> DEVICES = new ConcurrentHashMap<>();

    static final class Session {
        final String id = UUID.randomUUID().toString().replace("-", "");
        String phone;
        String picCode;
        volatile boolean scanned;
        /** null before the login, "1" crawling, "2" done. */
        volatile String crawl;
    }

    private CrawlerRoutes() {
    }

    /** The code the last picture shows (tests read it as a user reads the image). */
    public static volatile String lastPicCode;

    static void register(StandInServer s) {
        final Sockets sockets;
        try {
            sockets = new Sockets();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.route("/crawler/socket", req -> map("url", "ws://127.0.0.1:" + sockets.port() + "/"));
        s.route("/crawler/gateway", req -> gateway(req, sockets));
        s.route("/crawler/qr/confirm", req -> {
            Session x = SESSIONS.get(req.param("session"));
            if (x == null) {
                return Reply.html("<html><body>二维码已失效</body></html>");
            }
            x.scanned = true;
            return Reply.html("<html><body>已确认登录</body></html>");
        });
        s.route("/crawler/alipay/scanlogin", req -> {
            String qr = req.server.baseUrl() + "/crawler/qr/confirm?session=" + req.param("session");
            return Reply.html("<html><body><div id=\"qr\" data-qrcode=\"" + qr + "\">请用支付宝扫码登录</div><script>"
                    + "window.handler && handler.getloginsource('alipay', document.documentElement.outerHTML);"
                    + "setInterval(function(){var x=new XMLHttpRequest();x.open('GET','/crawler/qr/state?session="
                    + req.param("session") + "');x.onload=function(){if(x.responseText=='1')location.href='/crawler/alipay/home?session="
                    + req.param("session") + "';};x.send();},2000);</script></body></html>");
        });
        s.route("/crawler/qr/state", req -> {
            Session x = SESSIONS.get(req.param("session"));
            return Reply.html(x != null && x.scanned ? "1" : "0");
        });
        s.route("/crawler/alipay/home", req -> Reply.html("<html><body>登录成功</body></html>"));
        s.route("/crawler/operator/bill", req -> {
            Session x = SESSIONS.get(req.param("session"));
            return Reply.html("<html><body><table><tr><td>号码</td><td>" + (x == null ? "" : x.phone)
                    + "</td></tr><tr><td>本月话费</td><td>" + (10 + RANDOM.nextInt(90)) + ".00</td></tr></table></body></html>");
        });
        s.route("/moxie/import", req -> {
            if (req.param("apiKey").isEmpty()) {
                return map("code", -4, "message", "apiKey 不能为空");
            }
            MOXIE_IMPORTS.put(req.param("userId"), req.param("function"));
            return map("code", 1, "loginDone", true, "message", "导入成功");
        });
        s.route("/deviceid/report", req -> {
            if (req.param("deviceId").isEmpty()) {
                return map("ok", false, "msg", "缺少设备号");
            }
            Map<String, String> values = new ConcurrentHashMap<>(req.params);
            DEVICES.put(req.param("deviceId"), values);
            return map("ok", true, "msg", "已上报");
        });
        s.route("/deviceid/query", req -> {
            Map<String, String> values = DEVICES.get(req.param("deviceId"));
            return values == null || !values.containsKey(req.param("key")) ? map() : map("value", values.get(req.param("key")));
        });
    }

    private static Object gateway(Req req, Sockets sockets) throws Exception {
        String method = req.param("method");
        Session ses = SESSIONS.get(req.param("session"));
        if (ses == null) {
            ses = new Session();
            SESSIONS.put(ses.id, ses);
        }
        String phone = req.param("cellphone").isEmpty() ? ses.phone : req.param("cellphone");
        String base = req.server.baseUrl();
        switch (method) {
            case "crawler.api.mobile.sdkGetLoginRule":
            case "crawler.api.sdk.init": {
                String module = req.param("module");
                if (!module.isEmpty()) {
                    return siteLoginRule(req, ses, module, base);
                }
                ses.phone = phone;
                Map<String, Object> data = map("session", ses.id, "user_protocol_url", base + "/h5/crawler/protocol",
                        "unauthorable_url", base + "/h5/crawler/help", "find_password_url", base + "/h5/crawler/findpwd",
                        "can_find_passsword", "1", "tips", "请输入运营商服务密码", "prompt", "认证过程中会收到运营商短信");
                data.put("next", next("crawler.api.mobile.login", list(
                        param(5, "cellphone", "手机号", "请输入手机号", phone),
                        param(7, "password", "服务密码", "请输入服务密码", null)), list()));
                return Reply.ok0(data);
            }
            case "crawler.api.mobile.login": {
                if (phone == null || phone.isEmpty() || req.param("password").isEmpty()) {
                    return Reply.fail("505002", "请输入手机号和服务密码");
                }
                String known = OPERATOR_PASSWORDS.putIfAbsent(phone, req.param("password"));
                if (known != null && !known.equals(req.param("password"))) {
                    return Reply.envelope("505001", "服务密码错误", map("find_password_url", base + "/h5/crawler/findpwd"));
                }
                ses.phone = phone;
                req.state.newSmsCode(phone);
                return Reply.ok0(map("session", ses.id, "next", next("crawler.api.mobile.submitCode",
                        list(smsParam(phone)), list(pair("cellphone", phone)))));
            }
            case "crawler.api.mobile.sendSms":
                req.state.newSmsCode(phone);
                return Reply.ok0(map("session", ses.id));
            case "crawler.api.mobile.submitCode": {
                if (!req.state.checkSms(phone, req.param("sms_code"))) {
                    return Reply.fail("211002", "短信验证码错误");
                }
                ses.crawl = "1";
                sockets.handOutPage(ses, base + "/crawler/operator/bill?session=" + ses.id);
                return Reply.ok0(map("session", ses.id));
            }
            case "crawler.api.mobile.sdkInitResetPassPage": {
                ses.phone = phone;
                Map<String, Object> row = param(22, "reset", "重置服务密码", "短信重置", null);
                row.put("detail_hint", "通过手机短信验证码重置运营商服务密码");
                return Reply.ok0(map("session", ses.id, "next", next("crawler.api.mobile.getResetPassRule", list(row),
                        list(pair("cellphone", phone)))));
            }
            case "crawler.api.mobile.getResetPassRule": {
                if (phone == null || phone.isEmpty()) {
                    return Reply.fail("505002", "请输入手机号");
                }
                ses.phone = phone;
                req.state.newSmsCode(phone);
                return Reply.ok0(map("session", ses.id, "next", next("crawler.api.mobile.resetPass",
                        list(smsParam(phone), param(7, "new_password", "新服务密码", "6位数字", null)),
                        list(pair("cellphone", phone)))));
            }
            case "crawler.api.mobile.resetPass": {
                if (!req.state.checkSms(phone, req.param("sms_code"))) {
                    return Reply.fail("211002", "短信验证码错误");
                }
                OPERATOR_PASSWORDS.put(phone, req.param("new_password"));
                return Reply.ok0(map("session", ses.id));
            }
            case "crawler.api.alipay.login": {
                String account = req.param("account");
                if (account.isEmpty() || req.param("password").isEmpty()) {
                    return Reply.fail("505002", "请输入账号和密码");
                }
                String known = ACCOUNT_PASSWORDS.putIfAbsent(account, req.param("password"));
                if (known != null && !known.equals(req.param("password"))) {
                    return Reply.envelope("505001", "账号或密码错误", map("find_password_url", base + "/h5/crawler/findpwd"));
                }
                Map<String, Object> row = param(8, "pic_code", "图片验证码", "请输入图片中的数字", newPicture(ses));
                row.put("refresh_method", "crawler.api.alipay.refreshPicCode");
                row.put("refresh_param", list(pair("session", ses.id)));
                return Reply.ok0(map("session", ses.id, "next", next("crawler.api.alipay.submitCode", list(row),
                        list(pair("account", account)))));
            }
            case "crawler.api.alipay.refreshPicCode":
                return Reply.ok0(map("session", ses.id, "pic_code", newPicture(ses)));
            case "crawler.api.alipay.submitCode":
                if (ses.picCode == null || !ses.picCode.equals(req.param("pic_code"))) {
                    return Reply.fail("210101", "图片验证码错误");
                }
                ses.picCode = null;
                ses.crawl = "1";
                return Reply.ok0(map("session", ses.id, "crawler_way", "6"));
            case "crawler.api.alipay.checkLoginStatus":
            case "crawler.api.taobao.checkLoginStatus":
                if (!ses.scanned) {
                    return Reply.ok0(map("session", ses.id, "status", "1"));
                }
                ses.crawl = "2";
                return Reply.ok0(map("session", ses.id, "status", "2", "crawler_status", "2"));
            case "crawler.api.alipay.getScanLoginRule":
                return Reply.ok0(map("login_url", base + "/crawler/alipay/scanlogin?session=" + ses.id,
                        "protocol_url", base + "/h5/crawler/protocol", "additional_rule", list(
                                map("type", "2", "url_regex", "data-qrcode=\"([^\"]+)\"", "regex_group", "1"),
                                map("type", "3", "container_url_regex", "/crawler/alipay/home"))));
            case "crawler.api.sdk.queryCrawlStatus":
                if ("1".equals(ses.crawl) || ses.scanned) {
                    ses.crawl = "2";
                }
                return Reply.ok0(map("session", ses.id, "crawler_status", "2".equals(ses.crawl) ? "2" : "4"));
            default:
                return Reply.fail("500404", "未知的方法 " + method);
        }
    }

    private static Object siteLoginRule(Req req, Session ses, String module, String base) throws Exception {
        String app = "taobao".equals(module) ? "淘宝" : "支付宝";
        if ("2".equals(req.param("login_way"))) {
            Map<String, Object> row = param(21, "qrcode", "请使用" + app + "扫码登录", "扫码后请在手机上确认",
                    qrPng(base + "/crawler/qr/confirm?session=" + ses.id));
            row.put("detail_hint", "保存二维码后打开" + app + "扫一扫");
            row.put("button_name", "打开" + app);
            Map<String, Object> next = next("crawler.api." + module + ".checkLoginStatus", list(row), list(pair("session", ses.id)));
            next.put("type", "21");
            next.put("interval", "1");
            next.put("times", "120");
            return Reply.ok0(map("session", ses.id, "module", module, "next", next,
                    "url_scheme", "taobao".equals(module) ? "taobao://" : "alipays://platformapi/startapp?saId=10000007"));
        }
        return Reply.ok0(map("session", ses.id, "user_protocol_url", base + "/h5/crawler/protocol",
                "find_password_url", base + "/h5/crawler/findpwd", "tips", "请输入" + app + "账号和登录密码",
                "next", next("crawler.api.alipay.login", list(param(1, "account", app + "账号", "手机号/邮箱", null),
                        param(7, "password", "登录密码", "请输入登录密码", null)), list())));
    }

    private static Map<String, Object> smsParam(String phone) {
        Map<String, Object> row = param(9, "sms_code", "短信验证码", "请输入短信验证码", null);
        row.put("refresh_method", "crawler.api.mobile.sendSms");
        row.put("refresh_param", list(pair("cellphone", phone)));
        return row;
    }

    private static Map<String, Object> next(String method, List<Object> params, List<Object> hidden) {
        return map("method", method, "param", params, "hidden", hidden);
    }

    private static Map<String, Object> param(int type, String key, String title, String hint, String value) {
        return map("type", type, "key", key, "title", title, "hint", hint, "value", value);
    }

    private static Map<String, Object> pair(String key, String value) {
        return map("key", key, "value", value);
    }

    private static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<>();
        for (Object o : items) {
            l.add(o);
        }
        return l;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    /** Digits 0-9 of a 3x5 pixel font, row by row. */
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    /** A new 4-digit picture code for the session, as a Base64 PNG. */
    private static String newPicture(Session ses) throws IOException {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        ses.picCode = code;
        lastPicCode = code;
        int scale = 6;
        BufferedImage img = new BufferedImage((4 * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < img.getWidth() * img.getHeight(); i++) {
            img.setRGB(i % img.getWidth(), i / img.getWidth(), 0xF0F0F0);
        }
        for (int d = 0; d < 4; d++) {
            String glyph = DIGITS[code.charAt(d) - '0'];
            for (int p = 0; p < 15; p++) {
                if (glyph.charAt(p) == '1') {
                    for (int y = 0; y < scale; y++) {
                        for (int x = 0; x < scale; x++) {
                            img.setRGB((1 + d * 4 + p % 3) * scale + x, (1 + p / 3) * scale + y, 0x1A237E);
                        }
                    }
                }
            }
        }
        return png(img);
    }

    private static String qrPng(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        return png(img);
    }

    private static String png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /**
     * The result socket: accepts WebSocket clients on a loopback port, hands out pages to fetch
     * (msgtype 20001, {"page":{"url":..}}), and when a device sends a page back (20003, with its
     * sendid) finishes that session's crawl and pushes the result (20002, {"session","crawler_status"}).
     */
    static final class Sockets {
        private final ServerSocket server;
        private final List<OutputStream> clients = new CopyOnWriteArrayList<>();

        Sockets() throws IOException {
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread t = new Thread(this::accept, "crawler-socket");
            t.setDaemon(true);
            t.start();
        }

        int port() {
            return server.getLocalPort();
        }

        void handOutPage(Session ses, String url) {
            String sendid = UUID.randomUUID().toString();
            PAGES.put(sendid, ses);
            // a moment after the step's reply, so the device has taken the reply first
            new java.util.Timer(true).schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                    broadcast("{\"msgtype\":20001,\"sendid\":\"" + sendid + "\",\"body\":{\"page\":{\"url\":\"" + url + "\"}}}");
                }
            }, 300);
        }

        private void onText(String text) {
            com.google.gson.JsonObject frame = new com.google.gson.JsonParser().parse(text).getAsJsonObject();
            com.google.gson.JsonObject body = frame.getAsJsonObject("body");
            if (frame.get("msgtype").getAsInt() != 20003 || body == null || !body.has("sendid")) {
                return;
            }
            Session ses = PAGES.remove(body.get("sendid").getAsString());
            if (ses == null) {
                return;
            }
            boolean ok = body.has("content") && body.get("content").getAsString().contains(String.valueOf(ses.phone));
            ses.crawl = ok ? "2" : null;
            broadcast("{\"msgtype\":20002,\"body\":{\"session\":\"" + ses.id + "\",\"crawler_status\":\"" + (ok ? "2" : "3") + "\"}}");
        }

        private void accept() {
            while (true) {
                try {
                    Socket c = server.accept();
                    Thread t = new Thread(() -> serve(c), "crawler-socket-client");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }

        private void serve(Socket c) {
            OutputStream out = null;
            try (Socket socket = c) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                String key = null;
                // Reads the request headers up to the blank line and keeps only Sec-WebSocket-Key.
                // Unlike an RFC 6455 server, it never checks the request line, Upgrade, Connection
                // or Sec-WebSocket-Version before answering 101.
                for (String line; !(line = readLine(in)).isEmpty(); ) {
                    if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                        key = line.substring(18).trim();
                    }
                }
                String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                clients.add(out);
                while (true) {
                    int b0 = in.read();
                    if (b0 < 0) {
                        break;
                    }
                    int b1 = in.readUnsignedByte();
                    long len = b1 & 127;
                    if (len == 126) {
                        len = in.readUnsignedShort();
                    } else if (len == 127) {
                        len = in.readLong();
                    }
                    byte[] mask = new byte[4];
                    if ((b1 & 128) != 0) {
                        in.readFully(mask);
                    }
                    byte[] data = new byte[(int) len];
                    in.readFully(data);
                    for (int i = 0; i < data.length; i++) {
                        data[i] ^= mask[i % 4];
                    }
                    // Only opcode 8 (close, answered with an empty close frame) and opcode 1
                    // (text) are acted on. A ping (9) gets no pong and continuation frames (0) are
                    // skipped, whereas RFC 6455 requires an endpoint to answer each ping with a
                    // pong and to join fragmented messages.
                    int op = b0 & 15;
                    if (op == 8) {
                        write(out, 0x88, new byte[0]);
                        break;
                    } else if (op == 1) {
                        onText(new String(data, StandardCharsets.UTF_8));
                    }
                }
            } catch (Exception e) {
                StandInServer.log("crawler socket closed: " + e);
            } finally {
                clients.remove(out);
            }
        }

        private static String readLine(DataInputStream in) throws IOException {
            StringBuilder sb = new StringBuilder();
            for (int b; (b = in.read()) >= 0 && b != '\n'; ) {
                if (b != '\r') {
                    sb.append((char) b);
                }
            }
            return sb.toString();
        }

        private void broadcast(String text) {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            for (OutputStream out : clients) {
                try {
                    write(out, 0x81, data);
                } catch (IOException e) {
                    clients.remove(out);
                }
            }
        }

        private static void write(OutputStream out, int head, byte[] data) throws IOException {
            synchronized (out) {
                out.write(head);
                if (data.length < 126) {
                    out.write(data.length);
                } else if (data.length < 65536) {
                    out.write(126);
                    out.write(data.length >> 8);
                    out.write(data.length & 255);
                } else {
                    out.write(127);
                    for (int i = 7; i >= 0; i--) {
                        out.write((int) ((long) data.length >> (8 * i)) & 255);
                    }
                }
                out.write(data);
                out.flush();
            }
        }
    }
}
