/* The stand-in server's account routes: SMS codes, register, log in, forgotten password, the two-step password
   change, log out and the registration agreement page. A request whose token is unknown (logged out, or logged in
   again elsewhere) gets 99998. */
package stubserver;

import com.dradaria.config.UrlPaths;

import java.util.LinkedHashMap;
import java.util.Map;

final class AccountRoutes {
    private static final String API = "/api";
    /** When the SMS step of a password change passed (user.data). */
    private static final String CODE_CHECKED = "account.pwdCodeCheckedAt";

    private AccountRoutes() {
    }

    static void register(StandInServer s) {
        s.route(API + UrlPaths.sendCode, req -> {
            String type = req.param("type");
            String phone = req.param("phone");
            if ("3".equals(type)) {
                User u = req.user();
                if (u == null) {
                    return Reply.expired();
                }
                phone = u.phone;
            } else if (!phone.matches("1\\d{10}")) {
                return Reply.fail("10001", "请输入正确的手机号");
            } else if ("1".equals(type) && req.state.userByPhone(phone) != null) {
                return Reply.fail("10002", "该手机号已注册");
            } else if ("2".equals(type) && req.state.userByPhone(phone) == null) {
                return Reply.fail("10003", "该手机号未注册");
            }
            req.state.newSmsCode(phone);
            return Reply.envelope("10000", "验证码已发送", null);
        });
        s.route(API + UrlPaths.register, req -> {
            String phone = req.param("phone");
            String pwd = req.param("pwd");
            if (req.state.userByPhone(phone) != null) {
                return Reply.fail("10002", "该手机号已注册");
            }
            String bad = checkPassword(pwd, pwd);
            if (bad != null) {
                return Reply.fail("10005", bad);
            }
            if (!req.state.checkSms(phone, req.param("code"))) {
                return Reply.fail("10004", "验证码错误或已过期");
            }
            req.state.register(phone, pwd);
            return Reply.envelope("10000", "注册成功", null);
        });
        s.route(API + UrlPaths.login, req -> {
            User u = req.state.userByPhone(req.param("phone"));
            if (u == null) {
                return Reply.fail("10003", "该手机号未注册");
            }
            if (!u.password.equals(req.param("pwd"))) {
                return Reply.fail("10006", "密码错误");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", u.id);
            info.put("phone", u.phone);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("token", req.state.login(u));
            data.put("userInfo", info);
            return Reply.ok(data);
        });
        s.route(API + UrlPaths.forgetPwd, req -> {
            User u = req.state.userByPhone(req.param("phone"));
            if (u == null) {
                return Reply.fail("10003", "该手机号未注册");
            }
            String bad = checkPassword(req.param("pwd"), req.param("rePwd"));
            if (bad != null) {
                return Reply.fail("10005", bad);
            }
            if (!req.state.checkSms(u.phone, req.param("code"))) {
                return Reply.fail("10004", "验证码错误或已过期");
            }
            u.password = req.param("pwd");
            return Reply.envelope("10000", "密码重置成功,请重新登录", null);
        });
        s.route(API + UrlPaths.checkCode, req -> {
            User u = req.user();
            if (u == null) {
                return Reply.expired();
            }
            if (!req.state.checkSms(u.phone, req.param("code"))) {
                return Reply.fail("10004", "验证码错误或已过期");
            }
            u.data.put(CODE_CHECKED, System.currentTimeMillis());
            return Reply.ok(null);
        });
        s.route(API + UrlPaths.resetPwd, req -> {
            User u = req.user();
            if (u == null) {
                return Reply.expired();
            }
            Object checked = u.data.get(CODE_CHECKED);
            if (checked == null || System.currentTimeMillis() - (Long) checked > State.SMS_TTL_MS) {
                return Reply.fail("10004", "请先验证短信验证码");
            }
            String bad = checkPassword(req.param("pwd"), req.param("rePwd"));
            if (bad != null) {
                return Reply.fail("10005", bad);
            }
            u.data.remove(CODE_CHECKED);
            u.password = req.param("pwd");
            return Reply.ok(null);
        });
        s.route(API + UrlPaths.logout, req -> {
            User u = req.user();
            if (u == null) {
                return Reply.expired();
            }
            u.token = null;
            return Reply.ok(null);
        });
        s.route(API + UrlPaths.indexAgreement, req -> Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>注册协议</title></head><body><h3>用户注册协议</h3>"
                + "<p>1. 您注册时提供的手机号须为本人所有，账户与密码由您自行保管。</p>"
                + "<p>2. 您同意平台为审核借款申请而核实您提交的身份与联系方式信息。</p>"
                + "<p>3. 借款的金额、期限与费用以每笔借款确认页及借款协议为准。</p></body></html>"));
    }

    /** The password rules the app's screens check too; null when the pair is good. */
    private static String checkPassword(String pwd, String rePwd) {
        if (pwd.length() < 6 || pwd.length() > 16) {
            return "密码长度须为6-16位";
        }
        return pwd.equals(rePwd) ? null : "两次输入的密码不一致";
    }
}
