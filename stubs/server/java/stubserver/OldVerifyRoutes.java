/* The stand-in server's routes of the older verification screens: the old hub's basic info, other info and
   contacts forms, JD sign-in with its picture code, the Taobao result list, the online-bank page and check, and
   the "0"-envelope screens (identity, e-commerce, loan application) under /yy. State in user.data "old.*";
   the hub reads it through personalCenter (MineRoutes). */
package stubserver;

import com.dradaria.config.UrlPaths;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Handles the older verification forms and sign-in checks, keeping each result in user.data under
 * "old.*" keys. A form is saved only after its check passes, and the saved step is marked "1". The
 * picture-code sign-in needs two calls in order: the first call issues a code and an image URL,
 * and the second call must send back the same loginName and code.
 */
final class OldVerifyRoutes {
    private static final String API = "/api";
    private static final String YY = "/yy";
    private static final SecureRandom RANDOM = new SecureRandom();

    private OldVerifyRoutes() {
    }

    static void register(StandInServer s) {
        s.route(API + UrlPaths.userBaseInfo, req -> form(req, "old.personalInfoNew", () -> {
            if (!req.param("marriage").matches("[0-3]")) {
                return "请选择婚姻状况";
            }
            if (req.param("homeAddress").isEmpty()) {
                return "请填写常住地址";
            }
            boolean working = "1".equals(req.param("workState"));
            if (working && (req.param("companyName").isEmpty() || req.param("companyAddress").isEmpty()
                    || !req.param("companyPhone").matches("\\d{3,4}-\\d{5,8}"))) {
                return "请填写完整的单位信息";
            }
            return working || "0".equals(req.param("workState")) ? null : "请选择工作情况";
        }));
        s.route(API + UrlPaths.qqWechatInfo, req -> form(req, "old.email", () ->
                req.param("weChat").isEmpty() && req.param("qq").isEmpty() && req.param("email").isEmpty()
                        ? "请填写至少一项" : null));
        s.route(API + UrlPaths.urgentContactInfo, req -> form(req, "old.contactsNew", () -> {
            for (String who : Arrays.asList("first", "second", "other")) {
                if (req.param(who + "ContactName").isEmpty() || req.param(who + "ContactType").isEmpty()
                        || !req.param(who + "ContactPhone").matches("1\\d{10}")) {
                    return "请填写完整的紧急联系人";
                }
            }
            return null;
        }));

        // JD sign-in (a sign-in service: a plain stand-in). Every account gets a picture code; the code is
        // drawn on the image and printed to the log.
        Map<String, String> captchas = new ConcurrentHashMap<>();
        s.route(API + UrlPaths.U, req -> {
            User u = req.user();
            if (u == null) {
                return Reply.expired();
            }
            String id = UUID.randomUUID().toString();
            // Gives four digits with zero padding. For example, 42 becomes "0042".
            String code = String.format("%04d", RANDOM.nextInt(10000));
            captchas.put(id, code);
            // A new picture request overwrites this value, so only the latest code for the user
            // matches at sign-in.
            u.data.put("old.jdCaptcha", req.param("loginName") + ":" + code);
            StandInServer.log("JD picture code for " + req.param("loginName") + ": " + code);
            Map<String, Object> data = new HashMap<>();
            data.put("codeType", "1");
            data.put("imageUrl", s.baseUrl() + API + "/verify/jdCaptcha?id=" + id);
            return Reply.ok(data);
        });
        // An id that was never issued draws an image with no text.
        s.route(API + "/verify/jdCaptcha", req -> Reply.bytes("image/png", captchaPng(captchas.getOrDefault(req.param("id"), ""))));
        s.route(API + UrlPaths.T, req -> {
            User u = req.user();
            if (u == null) {
                return Reply.expired();
            }
            Object issued = u.data.get("old.jdCaptcha");
            if (req.param("password").isEmpty()
                    || !(req.param("loginName") + ":" + req.param("checkCode")).equals(issued)) {
                return Reply.fail("10001", "账号、密码或验证码错误");
            }
            // The code is removed once it passes, so it cannot be used a second time.
            u.data.remove("old.jdCaptcha");
            u.data.put("old.jd", "1");
            return Reply.ok(null);
        });

        // Taobao: the token the sign-in SDK handed to the app.
        s.route(API + UrlPaths.taobaoFindByList, req -> {
            User u = req.user();
            if (u == null) {
                return Reply.expired();
            }
            if (req.param("token").isEmpty()) {
                return Reply.fail("10001", "淘宝授权失败,请重新授权");
            }
            u.data.put("old.taobaoToken", req.param("token"));
            u.data.put("old.taobao", "1");
            return Reply.ok(Arrays.asList(req.param("token")));
        });

        // Online bank: the page of BankVerifyActivity is the bank's sign-in form; posting it marks the check.
        s.route(API + "/bank/url", req -> {
            User u = req.state.userById(req.param("userId"));
            if (u == null) {
                return Reply.html("<p>请先登录</p>");
            }
            if (!req.param("account").isEmpty() && !req.param("password").isEmpty()) {
                u.data.put("old.bank", "1");
                return Reply.html("<p>网银验证成功,请返回查询验证结果</p>");
            }
            return Reply.html("<form method=\"post\"><input type=\"hidden\" name=\"userId\" value=\"" + u.id + "\">"
                    + "<p>网银账号 <input name=\"account\"></p><p>登录密码 <input name=\"password\" type=\"password\"></p>"
                    + "<p><button>登录</button></p></form>");
        });
        s.route(API + UrlPaths.bankFindBankAll, req -> {
            User u = req.user();
            if (u == null) {
                return Reply.expired();
            }
            return "1".equals(u.data.get("old.bank")) ? Reply.ok(Arrays.asList("1")) : Reply.fail("10001", "网银未验证");
        });

        // The older "0"-envelope screens.
        s.route(YY + "/app/tianxing/txSave", req -> {
            User u = req.state.userById(req.param("userId"));
            if (u == null) {
                return Reply.fail("1", "请先登录");
            }
            if (req.param("name").isEmpty() || !req.param("idCard").matches("\\d{17}[\\dXx]")) {
                return Reply.fail("1", "姓名或身份证号码不正确");
            }
            u.data.put("old.idInfo", new HashMap<>(req.params));
            return Reply.envelope("0", "身份信息已保存", null);
        });
        s.route(YY + "/app/ele/addEleAll", req -> {
            User u = req.state.userById(req.param("userId"));
            if (u == null || !u.phone.equals(req.param("phone"))) {
                return Reply.fail("1", "请先登录");
            }
            u.data.put("old.business", "1");
            return Reply.envelope("0", "电商信息已提交", null);
        });
        s.route(YY + "/app/submitApply", req -> {
            User u = req.state.userById(req.param("userId"));
            if (u == null) {
                return Reply.fail("1", "请先登录");
            }
            if (!u.data.containsKey("old.idInfo")) {
                return Reply.fail("1", "请先完成身份信息验证");
            }
            u.data.put("old.apply", "1");
            return Reply.envelope("0", "申请已提交,请等待审核", null);
        });
    }

    /** A form of the old hub: saves the parameters and marks the step "1" once the check passes. */
    private static Object form(Req req, String doneKey, java.util.function.Supplier<String> check) {
        // The check runs before anything is stored, so a failed check leaves user.data unchanged.
        User u = req.user();
        if (u == null) {
            return Reply.expired();
        }
        String bad = check.get();
        if (bad != null) {
            return Reply.fail("10001", bad);
        }
        u.data.put(doneKey + ".form", new HashMap<>(req.params));
        u.data.put(doneKey, "1");
        return Reply.ok(null);
    }

    private static byte[] captchaPng(String code) throws java.io.IOException {
        BufferedImage img = new BufferedImage(96, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 96, 40);
        g.setColor(Color.DARK_GRAY);
        g.drawString(code, 30, 25);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
