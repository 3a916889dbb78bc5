/*
 * The stand-in server's verification routes (see StandInServer): the steps' flags (for MineRoutes), carried type,
 * identity order (signed for the Authreal stand-in) and its OCR/liveness results, personal info and
 * first contact, bank list and card binding, the card page's bottom text, the Sesame authorization
 * page, and the carrier password and SMS steps.
 *
 * Keys kept in User.data (all Strings unless said):
 *   verify.idCard          "1" once OCR and liveness passed for the user's signed order
 *   verify.personalDetail  "1" once homeUserInfoFriend was accepted (the form: verify.personal, a Map)
 *   verify.bindCard        "1" once a card is bound (the card: verify.card, a Map bankNo/phone/bankName/bankFlag/bankCode)
 *   verify.carrierOperator "1" once the carrier steps passed (when: verify.carrierOperatorAt, a Long;
 *                          older than CARRIER_VALID_MS it reads "2", expired); "3" while a check is in progress
 *   verify.zhimaCredit     "1" once the Sesame authorization page was agreed to
 *   old.personalInfoNew, old.email, old.contactsNew, old.taobao: the older hub's steps ("1" when
 *                          done), written by OldVerifyRoutes
 * A missing key reads "0". flags(user) gives all of them under the reply names of personalCenter
 * (UrlPaths.VERIFY_STATUS is the same path): MineRoutes' personalCenter reply puts them in its data.
 */
package stubserver;

import com.dradaria.config.UrlPaths;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class VerifyRoutes {
    static final String API = "/api";
    static final long CARRIER_VALID_MS = 180L * 24 * 3600 * 1000;
    static final int BANK_PAGE_SIZE = 10;
    /** Number ranges of the virtual carriers: their numbers are checked by password only. */
    static final String[] VIRTUAL_PREFIXES = {"170", "171", "162", "165", "167"};
    /** bankName, bankFlag, bankCode (= the app's drawable), card number prefix (BIN). */
    static final String[][] BANKS = {
            {"中国工商银行", "ICBC", "bank_icbc", "622202"}, {"中国农业银行", "ABC", "bank_abc", "622848"},
            {"中国建设银行", "CCB", "bank_ccb", "621700"}, {"中国银行", "BOC", "bank_boc", "621661"},
            {"交通银行", "COMM", "bank_comm", "622262"}, {"招商银行", "CMB", "bank_cmb", "622588"},
            {"兴业银行", "CIB", "bank_cib", "622908"}, {"中信银行", "CITIC", "bank_citic", "622690"},
            {"中国光大银行", "CEB", "bank_ceb", "622660"}, {"中国邮政储蓄银行", "PSBC", "bank_psbc", "621799"},
            {"浦发银行", "SPDB", "bank_spdb", "622521"}, {"中国民生银行", "CMBC", "bank_cmbc", "622622"}};
    static final String SERVICE_PHONE = "400-800-8888";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final KeyPair ORDER_KEYS = newKeys();

    private VerifyRoutes() {
    }

    /** The steps' flags under the names of the personalCenter reply. */
    static Map<String, Object> flags(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("idCard", flag(u, "verify.idCard"));
        m.put("personalDetail", flag(u, "verify.personalDetail"));
        m.put("bindCard", flag(u, "verify.bindCard"));
        String carrier = flag(u, "verify.carrierOperator");
        Object at = u.data.get("verify.carrierOperatorAt");
        if ("1".equals(carrier) && at instanceof Long && System.currentTimeMillis() - (Long) at > CARRIER_VALID_MS) {
            carrier = "2";
        }
        m.put("carrierOperator", carrier);
        m.put("zhimaCredit", flag(u, "verify.zhimaCredit"));
        m.put("personalInfoNew", flag(u, "old.personalInfoNew"));
        m.put("email", flag(u, "old.email"));
        m.put("contactsNew", flag(u, "old.contactsNew"));
        m.put("taobao", flag(u, "old.taobao"));
        return m;
    }

    static String flag(User u, String key) {
        Object v = u.data.get(key);
        return v == null ? "0" : v.toString();
    }

    static void register(StandInServer s) {
        s.route(API + UrlPaths.CARRIED_TYPE, req -> {
            User u = req.user();
            if (u == null) {
                return Reply.expired();
            }
            return isVirtual(u.phone) ? Reply.fail("10001", "虚拟运营商号码") : Reply.ok(null);
        });
        s.route(API + UrlPaths.FACE_AUTH_SIGN, loggedIn(VerifyRoutes::signOrder));
        s.route(API + UrlPaths.FACE_AUTH_RESULT, req -> faceStep(req, "verify.faceOcr"));
        s.route(API + UrlPaths.FACE_AUTH_STATUS, req -> faceStep(req, "verify.idCard"));
        s.route(API + UrlPaths.homeUserInfoFriend, VerifyRoutes::personalInfo);
        s.route(API + UrlPaths.BANK_INFO, req -> {
            int page = req.param("page").matches("\\d+") ? Integer.parseInt(req.param("page")) : 1;
            List<Map<String, String>> list = new ArrayList<>();
            for (int i = (page - 1) * BANK_PAGE_SIZE; i >= 0 && i < BANKS.length && list.size() < BANK_PAGE_SIZE; i++) {
                list.add(bank(BANKS[i]));
            }
            return Reply.ok(list);
        });
        s.route(API + UrlPaths.homeBackBottomInfo, req -> {
            StringBuilder names = new StringBuilder();
            for (String[] b : BANKS) {
                names.append(names.length() == 0 ? "" : "、").append(b[0]);
            }
            Map<String, String> data = new HashMap<>();
            data.put("phoneServ", "如有疑问请致电客服 <font color=\\'#34A8FF\\'>" + SERVICE_PHONE + "</font>");
            data.put("backInSay", "支持银行: " + names);
            data.put("phone", SERVICE_PHONE);
            return Reply.ok(data);
        });
        s.route(API + UrlPaths.baofuQueryCardTypeByBankNo, req -> {
            String[] b = bankOf(req.param("bankNo"));
            return b == null ? Reply.fail("10001", "暂不支持该银行卡") : Reply.ok(bank(b));
        });
        s.route(API + UrlPaths.baofuSendMsg, VerifyRoutes::sendCardCode);
        s.route(API + UrlPaths.baofuVerify, VerifyRoutes::bindCard);
        s.route(API + UrlPaths.zhimaCredit, loggedIn(u -> {
            String ticket = UUID.randomUUID().toString().replace("-", "");
            u.data.put("verify.zhimaTicket", ticket);
            Map<String, Object> ext = new HashMap<>();
            ext.put("authUrl", s.baseUrl() + "/h5/zhima/auth?ticket=" + ticket);
            Map<String, Object> data = new HashMap<>();
            data.put("extParam", ext);
            return data;
        }));
        s.route("/h5/zhima/auth", req -> Reply.html(zhimaPage(req.param("ticket"))));
        s.route("/h5/zhima/agree", req -> {
            User u = userByTicket(req.state, req.param("ticket"));
            if (u == null) {
                return Reply.html(page("授权已失效,请返回重试", "{\"type\":\"Goback\"}"));
            }
            u.data.remove("verify.zhimaTicket");
            u.data.put("verify.zhimaCredit", "1");
            return Reply.html(page("授权成功", "{\"type\":\"Borrow\"}"));
        });
        s.route(API + UrlPaths.carrierByLogin, VerifyRoutes::carrierLogin);
        s.route(API + UrlPaths.carrierByLoginSms, VerifyRoutes::carrierSms);
        s.route(API + UrlPaths.carrierByResend, req -> {
            User u = req.user();
            if (u == null) {
                return Reply.expired();
            }
            Map<String, Object> pending = carrierPending(u, req.param("token"));
            if (pending == null) {
                return Reply.fail("12545", "服务密码已失效,请重新输入");
            }
            pending.put("code", smsCode(u.phone));
            pending.put("at", System.currentTimeMillis());
            return Reply.ok(null);
        });
    }

    interface UserRoute {
        Object data(User u) throws Exception;
    }

    /** A route that needs the logged-in user and answers ok(data). */
    static Route loggedIn(UserRoute r) {
        return req -> {
            User u = req.user();
            return u == null ? Reply.expired() : Reply.ok(r.data(u));
        };
    }

    static boolean isVirtual(String phone) {
        for (String p : VIRTUAL_PREFIXES) {
            if (phone.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    // ---- identity: the order the Authreal stand-in checks, then its two results

    static Map<String, Object> signOrder(User u) throws Exception {
        String order = "FO" + u.id + "-" + System.currentTimeMillis();
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(ORDER_KEYS.getPrivate());
        signer.update((order + "|" + time).getBytes("UTF-8"));
        u.data.put("verify.faceOrder", order);
        u.data.remove("verify.faceOcr");
        Map<String, Object> data = new HashMap<>();
        data.put("partner_order_id", order);
        data.put("pub_key", Base64.getEncoder().encodeToString(ORDER_KEYS.getPublic().getEncoded()));
        data.put("sign_time", time);
        data.put("sign", Base64.getEncoder().encodeToString(signer.sign()));
        return data;
    }

    /** OCR (key verify.faceOcr) and then liveness (verify.idCard) of the user's current order. */
    static Object faceStep(Req req, String key) {
        User u = req.user();
        if (u == null) {
            return Reply.expired();
        }
        JsonObject result;
        try {
            result = new JsonParser().parse(req.param("data")).getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.fail("10001", "身份识别结果无效");
        }
        Object order = u.data.get("verify.faceOrder");
        boolean ok = order != null && result.has("success") && "true".equals(result.get("success").getAsString())
                && result.has("partner_order_id") && order.equals(result.get("partner_order_id").getAsString());
        if ("verify.idCard".equals(key)) {
            ok = ok && order.equals(u.data.get("verify.faceOcr"));
        }
        if (!ok) {
            return Reply.fail("10001", "身份识别失败");
        }
        u.data.put(key, "verify.idCard".equals(key) ? "1" : order);
        return Reply.ok(null);
    }

    // ---- personal info and first contact

    static Object personalInfo(Req req) {
        User u = req.user();
        if (u == null) {
            return Reply.expired();
        }
        String[] required = {"marriage", "homeAddress", "workState", "firstContactName", "firstContactType", "firstContactPhone"};
        Map<String, String> form = new LinkedHashMap<>();
        for (String name : required) {
            if (req.param(name).trim().isEmpty()) {
                return Reply.fail("10001", "资料不完整: " + name);
            }
            form.put(name, req.param(name).trim());
        }
        if (!form.get("firstContactPhone").matches("1\\d{10}")) {
            return Reply.fail("10001", "第一联系人电话格式不正确");
        }
        u.data.put("verify.personal", form);
        u.data.put("verify.personalDetail", "1");
        return Reply.ok(null);
    }

    // ---- bank cards

    static Map<String, String> bank(String[] b) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("bankName", b[0]);
        m.put("bankFlag", b[1]);
        m.put("bankCode", b[2]);
        return m;
    }

    static String[] bankOf(String bankNo) {
        if (bankNo.matches("\\d{16,19}")) {
            for (String[] b : BANKS) {
                if (bankNo.startsWith(b[3])) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Makes a random six-digit code and only writes it to the log, so it reaches a test through
     * the log, whereas a real SMS gateway delivers the code as a text message to the phone.
     */
    static String smsCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        StandInServer.log("SMS to " + phone + ": " + code);
        return code;
    }

    static Object sendCardCode(Req req) {
        User u = req.user();
        if (u == null) {
            return Reply.expired();
        }
        if (req.param("tokenKey").isEmpty()) {
            return Reply.fail("10001", "设备信息缺失,请重试");
        }
        if (bankOf(req.param("bankNo")) == null) {
            return Reply.fail("10001", "暂不支持该银行卡");
        }
        if (!req.param("phone").matches("1\\d{10}")) {
            return Reply.fail("10001", "请输入正确手机号");
        }
        Map<String, Object> pending = new HashMap<>();
        pending.put("uniCode", UUID.randomUUID().toString().replace("-", ""));
        pending.put("bankNo", req.param("bankNo"));
        pending.put("phone", req.param("phone"));
        pending.put("code", smsCode(req.param("phone")));
        pending.put("at", System.currentTimeMillis());
        u.data.put("verify.cardSms", pending);
        Map<String, Object> data = new HashMap<>();
        data.put("uniCode", pending.get("uniCode"));
        return Reply.ok(data);
    }

    @SuppressWarnings("unchecked")
    static Object bindCard(Req req) {
        User u = req.user();
        if (u == null) {
            return Reply.expired();
        }
        Map<String, Object> pending = (Map<String, Object>) u.data.get("verify.cardSms");
        if (pending == null || !pending.get("uniCode").equals(req.param("uniCode"))
                || !pending.get("bankNo").equals(req.param("bankNo")) || !pending.get("phone").equals(req.param("phone"))) {
            return Reply.fail("10001", "请先获取验证码");
        }
        if (System.currentTimeMillis() - (Long) pending.get("at") > State.SMS_TTL_MS) {
            return Reply.fail("10001", "验证码已过期,请重新获取");
        }
        if (!pending.get("code").equals(req.param("msgCode"))) {
            return Reply.fail("10001", "验证码错误");
        }
        u.data.remove("verify.cardSms");
        Map<String, String> card = bank(bankOf(req.param("bankNo")));
        card.put("bankNo", req.param("bankNo"));
        card.put("phone", req.param("phone"));
        u.data.put("verify.card", card);
        u.data.put("verify.bindCard", "1");
        return Reply.ok(null);
    }

    // ---- carrier: service password, then the SMS code the carrier sends

    static Object carrierLogin(Req req) {
        User u = req.user();
        if (u == null) {
            return Reply.expired();
        }
        // The carrier's service password is six digits.
        if (!req.param("password").matches("\\d{6}")) {
            return Reply.fail("12544", "服务密码不正确");
        }
        Map<String, Object> data = new HashMap<>();
        if (isVirtual(u.phone)) {
            carrierDone(u);
            data.put("codeType", "0");
            return Reply.ok(data);
        }
        Map<String, Object> pending = new HashMap<>();
        pending.put("token", UUID.randomUUID().toString().replace("-", ""));
        pending.put("code", smsCode(u.phone));
        pending.put("at", System.currentTimeMillis());
        u.data.put("verify.carrierSms", pending);
        data.put("codeType", "1");
        data.put("token", pending.get("token"));
        return Reply.ok(data);
    }

    static Object carrierSms(Req req) {
        User u = req.user();
        if (u == null) {
            return Reply.expired();
        }
        Map<String, Object> pending = carrierPending(u, req.param("token"));
        if (pending == null) {
            return Reply.fail("12545", "服务密码已失效,请重新输入");
        }
        Map<String, Object> data = new HashMap<>();
        if (!pending.get("code").equals(req.param("captcha"))) {
            data.put("codeType", "1");
            return Reply.ok(data);
        }
        carrierDone(u);
        data.put("codeType", "0");
        return Reply.ok(data);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> carrierPending(User u, String token) {
        Map<String, Object> pending = (Map<String, Object>) u.data.get("verify.carrierSms");
        if (pending == null || !pending.get("token").equals(token)
                || System.currentTimeMillis() - (Long) pending.get("at") > State.SMS_TTL_MS) {
            return null;
        }
        return pending;
    }

    static void carrierDone(User u) {
        u.data.remove("verify.carrierSms");
        u.data.put("verify.carrierOperator", "1");
        u.data.put("verify.carrierOperatorAt", System.currentTimeMillis());
    }

    // ---- Sesame authorization page

    static User userByTicket(State state, String ticket) {
        for (User u : state.users.values()) {
            if (!ticket.isEmpty() && ticket.equals(u.data.get("verify.zhimaTicket"))) {
                return u;
            }
        }
        return null;
    }

    static String zhimaPage(String ticket) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>芝麻信用授权</title></head><body>"
                + "<h3>芝麻信用授权</h3><p>授权后，我们将查询您的芝麻信用分，用于借款审核。</p>"
                + "<form method=\"post\" action=\"/h5/zhima/agree\"><input type=\"hidden\" name=\"ticket\" value=\""
                + ticket.replaceAll("[^0-9a-f]", "") + "\"><button type=\"submit\">同意授权</button></form></body></html>";
    }

    /** A result page that tells the app (window.root.hybridProtocol) what to do next. */
    static String page(String text, String message) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>" + text + "</p><script>"
                + "if (window.root) { window.root.hybridProtocol('" + message + "'); }</script></body></html>";
    }

    private static KeyPair newKeys() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            return g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
