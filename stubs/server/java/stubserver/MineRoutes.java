/* The stand-in server's routes of the mine tab: the personal center (borrow state from the loan routes'
   "loan.bills", verification flags from VerifyRoutes.flags), the message and notice pages, fund details built
   from the bills (paged), share info and the invitation page, feedback, the service phones, and the H5 pages
   that AllWebViewActivity opens under /h5. State per user in user.data: "mine.msgRead" (messages seen),
   "mine.feedback" (List of the texts sent). */
package stubserver;

import com.dradaria.config.UrlPaths;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers the mine-tab paths from per-user data held in memory. Most JSON routes return the
 * expired envelope when no user matches, while the invitation and message pages show a sign-in
 * notice instead. Messages and fund entries are not stored: they are rebuilt from LoanRoutes.bills
 * on each call. Opening the message page records how many messages were seen, and personalCenter
 * compares that count with the current one to set its unread flag.
 */
final class MineRoutes {
    private static final String API = "/api";
    private static final String H5 = "/h5";

    private MineRoutes() {
    }

    static void register(StandInServer s) {
        s.route(API + UrlPaths.personalCenter, req -> {
            User u = req.user();
            if (u == null) {
                return Reply.expired();
            }
            Map<String, Object> data = new LinkedHashMap<>(VerifyRoutes.flags(u));
            Map<String, Object> open = LoanRoutes.openBill(u);
            // "0" means there is no open bill, "3" means the open bill's repayDate is before
            // today, and "2" covers any other open bill.
            data.put("type", open == null ? "0" : isLate(open) ? "3" : "2");
            data.put("amount", open == null ? "" : open.get("repayAmount"));
            data.put("phone", u.phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            // A missing "mine.msgRead" reads as 0 through num, so any bill makes the flag "1"
            // until the message page is opened. For example, one unpaid bill gives two messages
            // plus the invite line, which is 3 against 0.
            data.put("personalMsg", messages(u).size() > num(u.data.get("mine.msgRead")) ? "1" : "0");
            data.put("bankCardState", "1".equals(data.get("bindCard")) ? "1" : "0");
            return Reply.ok(data);
        });
        s.route(API + UrlPaths.fundDetails, req -> {
            User u = req.user();
            if (u == null) {
                return Reply.expired();
            }
            return Reply.ok(LoanRoutes.page(funds(u), req.param("page"), Math.max(1, num(req.param("limit")))));
        });
        s.route(API + UrlPaths.mobileShareCode, req -> {
            User u = req.user();
            if (u == null) {
                return Reply.expired();
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("inviteCode", inviteCode(u));
            data.put("inviteTitle", "好友" + u.phone.substring(7) + "邀您来借钱");
            data.put("inviteContent", "用邀请码" + inviteCode(u) + "注册,最高可借" + 3000 + "元,当天到账");
            data.put("inviteUrl", req.server.baseUrl() + H5 + "/invite?code=" + inviteCode(u));
            data.put("inviteImageUrl", "");
            data.put("qrCodeUrl", "");
            data.put("inviteNumber", "0");
            return Reply.ok(data);
        });
        s.route(API + "/Mobile/Index/invitation", req -> {
            User u = req.user();
            if (u == null) {
                return page("邀请好友", "<p>请先登录</p>");
            }
            return page("邀请好友", "<p>您的邀请码: <b>" + inviteCode(u) + "</b></p><p>邀请好友注册借款,双方各得红包</p>"
                    + "<button onclick='root.hybridProtocol(\"{\\\"type\\\":\\\"share\\\"}\")'>立即邀请</button>");
        });
        s.route(H5 + "/invite", req -> page("注册领红包", "<p>邀请码 " + req.param("code") + "</p><p>下载来借钱,注册即可申请借款</p>"));
        s.route(API + UrlPaths.notifyAdvise, req -> {
            User u = req.user();
            if (u == null) {
                return Reply.expired();
            }
            String content = req.param("content").trim();
            if (content.isEmpty()) {
                return Reply.fail("10001", "反馈意见不能为空");
            }
            if (content.length() > 256) {
                return Reply.fail("10002", "反馈意见不能超过256字");
            }
            feedback(u).add(content);
            StandInServer.log("feedback from " + u.phone + ": " + content);
            return Reply.ok(null);
        });
        s.route(API + UrlPaths.homeUserServicePhone, req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("phone1", VerifyRoutes.SERVICE_PHONE.replace("-", ""));
            data.put("phone2", VerifyRoutes.SERVICE_PHONE);
            return Reply.ok(data);
        });
        s.route(H5 + "/innerh5/message", req -> {
            User u = req.user();
            if (u == null) {
                return page("消息", "<p>请先登录</p>");
            }
            StringBuilder sb = new StringBuilder();
            if ("1".equals(req.param("type"))) {
                sb.append("<p>").append(LocalDate.now()).append(" 平台公告: 借款最高").append(3000)
                        .append("元,按日计息,提前还款免收剩余利息。</p><p>客服电话 ").append(VerifyRoutes.SERVICE_PHONE).append("</p>");
                return page("公告", sb.toString());
            }
            List<String> list = messages(u);
            u.data.put("mine.msgRead", list.size());
            for (String m : list) {
                sb.append("<p>").append(m).append("</p>");
            }
            return page("消息", list.isEmpty() ? "<p>暂无消息</p>" : sb.toString());
        });
        s.route(H5 + "/activity/info", req -> {
            switch (req.param("view")) {
                case "hongbao":
                    return page("红包说明", "<p>红包在借款时抵扣利息,每笔借款限用一个,过期作废。</p>");
                case "index":
                    return page("帮助中心", "<p>借款需完成身份、个人信息、运营商、芝麻信用和银行卡认证。</p><p>客服电话 "
                            + VerifyRoutes.SERVICE_PHONE + "</p>");
                case "jiekuan":
                    return page("借款须知", "<p>单笔借款最高3000元,请按时还款,逾期将产生逾期费用。</p>");
                case "feiyong":
                    return page("费用说明", "<p>日利率0.2%,逾期费率每日0.5%,按借款本金计算。</p>");
                case "aboutus":
                    return page("关于我们", "<p>来借钱,小额借款服务平台。</p>");
                case "fail":
                    return page("失败原因", "<p>您的资料未通过审核,请核对认证信息后再次申请。</p>");
                default:
                    return page("页面不存在", "<p>页面不存在</p>");
            }
        });
        s.route(H5 + "/innerh5/jiekuan", req -> agreement(req, "借款协议"));
        s.route(H5 + "/innerh5/koukuan", req -> agreement(req, "委托扣款协议"));
        s.route(H5 + "/innerh5/strategy", req -> page("借款攻略",
                "<p>1. 完成全部认证可提高额度。</p><p>2. 按时还款,信用越好额度越高。</p>"));
    }

    /** The agreement of the user's bill with the given order id. */
    private static Reply agreement(Req req, String title) {
        User u = req.user();
        Map<String, Object> bill = null;
        if (u != null) {
            for (Map<String, Object> b : LoanRoutes.bills(u)) {
                if (req.param("id").equals(b.get("orderId"))) {
                    bill = b;
                }
            }
        }
        if (bill == null) {
            return page(title, "<p>未找到该借款</p>");
        }
        return page(title, "<p>借款人: " + u.phone + "</p><p>订单号: " + bill.get("orderId") + "</p><p>借款金额: "
                + bill.get("lendAmount") + "元, 期限" + bill.get("days") + "天</p><p>应还金额: " + bill.get("repayAmount")
                + "元, 还款日 " + bill.get("repayDate") + "</p>");
    }

    private static Reply page(String title, String body) {
        return Reply.html("<html><head><meta charset='utf-8'><title>" + title + "</title></head><body>" + body
                + "</body></html>");
    }

    /** The personal messages, from the user's bills: each loan paid out, repaid, or waiting. */
    private static List<String> messages(User u) {
        List<String> list = new ArrayList<>();
        for (Map<String, Object> b : LoanRoutes.bills(u)) {
            list.add(b.get("created") + " 您借款的" + b.get("lendAmount") + "元已到账。");
            if (b.containsKey("repaidOn")) {
                list.add(b.get("repaidOn") + " 您已还清" + b.get("repayAmount") + "元,感谢您的信任。");
            } else {
                list.add((isLate(b) ? "您的借款已逾期," : "您的借款将于" + b.get("repayDate") + "到期,")
                        + "<a href='#' onclick='android.startFunction(\"{\\\"action\\\":\\\"repay\\\"}\")'>立即还款</a>");
            }
        }
        if (!list.isEmpty()) {
            list.add("<a href='#' onclick='android.startFunction(\"{\\\"action\\\":\\\"invite\\\"}\")'>邀请好友,领取红包</a>");
        }
        return list;
    }

    /** Fund entries, newest first: "1" a loan paid in, "0" principal repaid, "2" interest and fees repaid. */
    private static List<Map<String, String>> funds(User u) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, Object> b : LoanRoutes.bills(u)) {
            double lend = Double.parseDouble(String.valueOf(b.get("lendAmount")));
            list.add(fund("1", lend, "借款到账", b.get("created")));
            if (b.containsKey("repaidOn")) {
                list.add(fund("0", lend, "归还本金", b.get("repaidOn")));
                double fee = Double.parseDouble(String.valueOf(b.get("alreadyAmount"))) - lend;
                if (fee > 0) {
                    list.add(fund("2", fee, "利息及费用", b.get("repaidOn")));
                }
            }
        }
        Collections.reverse(list);
        // Times are compared as strings, newest first. List.sort is stable, so entries with the
        // same time keep their reversed order: a fee entry then comes before the principal entry
        // of the same repayment.
        list.sort((a, b) -> b.get("time").compareTo(a.get("time")));
        return list;
    }

    private static Map<String, String> fund(String type, double amount, String title, Object time) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("amount", String.format("%.2f", amount));
        m.put("title", title);
        m.put("time", String.valueOf(time));
        return m;
    }

    private static String inviteCode(User u) {
        return "YQ" + u.id;
    }

    private static boolean isLate(Map<String, Object> bill) {
        return LocalDate.parse(String.valueOf(bill.get("repayDate"))).isBefore(LocalDate.now());
    }

    @SuppressWarnings("unchecked")
    private static List<String> feedback(User u) {
        return (List<String>) u.data.computeIfAbsent("mine.feedback", k -> new CopyOnWriteArrayList<String>());
    }

    private static int num(Object o) {
        try {
            return Integer.parseInt(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
