/* The stand-in server's loan routes: the loan quote and its submission (a submitted loan becomes a bill),
   red packets, bills, the repayment channel, the LianLian repay order and its result report, the Baofu charge
   (unpaid unless a test set state.paid) and the bound bank card. State per user in user.data:
   "loan.bills" (List of bill maps), "loan.vouchers" (List of red-packet maps), "loan.orders" (repay orders),
   and reads the card that the verification routes bound ("verify.card"). */
package stubserver;

import com.dradaria.config.UrlPaths;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LoanRoutes {
    private static final String API = "/api";
    private static final int MAX_AMOUNT = 3000;
    private static final double DAY_RATE = 0.002;
    private static final double OVERDUE_RATE = 0.005;
    private static final int PAGE = 10;
    /** Banks whose repayments go through LianLian; the others through Baofu. */
    private static final List<String> LIANLIAN_BANKS = java.util.Arrays.asList("icbc", "ccb", "cmb");
    private static final String SIGN_KEY = UUID.randomUUID().toString();

    private LoanRoutes() {
    }

    static void register(StandInServer s) {
        s.route(API + UrlPaths.findLendResult, req -> {
            User u = req.user();
            if (u == null) {
                return Reply.expired();
            }
            Object q = quote(u, req.param("amount"), req.param("time"), req.param("hbId"));
            return q instanceof String ? Reply.fail("20001", (String) q) : Reply.ok(q);
        });
        s.route(API + UrlPaths.confirmationLoan, req -> {
            User u = req.user();
            if (u == null) {
                return Reply.expired();
            }
            if (req.param("tokenKey").isEmpty()) {
                return Reply.fail("20002", "风控数据缺失,请重试");
            }
            Object q = quote(u, req.param("amount"), req.param("time"), req.param("hbId"));
            if (q instanceof String) {
                return Reply.fail("20001", (String) q);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            if (openBill(u) != null || card(u) == null) {
                result.put("resultCode", "0");
                result.put("message", "借款申请未通过");
                return Reply.ok(result);
            }
            Map<String, Object> bill = new HashMap<>((Map<String, Object>) q);
            bill.put("orderId", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            bill.put("created", LocalDate.now().toString());
            bill.put("days", Integer.parseInt(req.param("time")));
            bill.put("alreadyAmount", "0.00");
            Map<String, String> v = voucher(u, req.param("hbId"));
            bill.put("red", v == null ? "无" : label(v));
            if (v != null) {
                v.put("status", "3");
            }
            bills(u).add(bill);
            result.put("resultCode", "1");
            result.put("message", "借款申请已提交,请留意到账通知");
            return Reply.ok(result);
        });
        s.route(API + UrlPaths.voucher, req -> {
            User u = req.user();
            if (u == null) {
                return Reply.expired();
            }
            String type = req.param("type");
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> v : vouchers(u)) {
                String st = state(v);
                if ("0".equals(type) && "1".equals(st) || "1".equals(type) && "3".equals(st)
                        || "2".equals(type) && "2".equals(st)) {
                    list.add(v);
                }
            }
            return Reply.ok(page(list, req.param("page"), PAGE));
        });
        s.route(API + UrlPaths.validVoucher, req -> {
            User u = req.user();
            if (u == null) {
                return Reply.expired();
            }
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> v : vouchers(u)) {
                if (usable(u, v, num(req.param("money")), num(req.param("day")))) {
                    list.add(v);
                }
            }
            return Reply.ok(page(list, "1", Integer.MAX_VALUE));
        });
        s.route(API + UrlPaths.findBill, req -> {
            User u = req.user();
            if (u == null) {
                return Reply.expired();
            }
            String type = req.param("billType");
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = bills(u).size() - 1; i >= 0; i--) {
                Map<String, Object> b = bills(u).get(i);
                boolean repaid = b.containsKey("repaidOn");
                boolean late = !repaid && LocalDate.parse((String) b.get("repayDate")).isBefore(LocalDate.now());
                if ("0".equals(type) || "2".equals(type) && repaid || "3".equals(type) && !repaid
                        || "1".equals(type) && !repaid && !late) {
                    list.add(billItem(b));
                }
            }
            int limit = num(req.param("limit"));
            return Reply.ok(page(list, req.param("page"), limit > 0 ? limit : PAGE));
        });
        s.route(API + UrlPaths.baofuGetBankClass, req -> {
            User u = req.user();
            if (u == null) {
                return Reply.expired();
            }
            Map<String, String> card = card(u);
            if (card == null) {
                return Reply.fail("20003", "您还未绑定银行卡");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("bankClass", LIANLIAN_BANKS.contains(card.get("bandCode")) ? "lianlian" : "baofu");
            return Reply.ok(data);
        });
        s.route(API + UrlPaths.repayInformation, req -> {
            User u = req.user();
            if (u == null) {
                return Reply.expired();
            }
            Map<String, Object> bill = openBill(u);
            Map<String, String> card = card(u);
            if (bill == null || card == null) {
                return Reply.fail("20004", "暂无待还账单");
            }
            Map<String, Object> data = cardData(card);
            data.put("amount", due(bill));
            data.put("orderId", bill.get("orderId"));
            return Reply.ok(data);
        });
        s.route(API + UrlPaths.repay, req -> {
            User u = req.user();
            if (u == null) {
                return Reply.expired();
            }
            Map<String, Object> bill = openBill(u);
            Map<String, String> card = card(u);
            if (bill == null || card == null) {
                return Reply.fail("20004", "暂无待还账单");
            }
            Map<String, String> order = new TreeMap<>();
            order.put("no_order", "R" + System.currentTimeMillis() + (int) (Math.random() * 1000));
            order.put("oid_partner", "standin");
            order.put("busi_partner", "101001");
            order.put("sign_type", "MD5");
            order.put("notify_url", s.baseUrl() + API + UrlPaths.paymentNotifySdk);
            order.put("acct_name", u.phone);
            order.put("money_order", due(bill));
            order.put("risk_item", "{}");
            order.put("id_type", "0");
            order.put("user_id", u.id);
            order.put("dt_order", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
            order.put("id_no", "");
            order.put("card_no", card.get("cardNo"));
            order.put("name_goods", "还款");
            order.put("sign", sign(order));
            orders(u).put(order.get("no_order"), (String) bill.get("orderId"));
            return Reply.ok(order);
        });
        s.route(API + UrlPaths.paymentNotifySdk, req -> {
            User u = req.user();
            if (u == null) {
                return Reply.expired();
            }
            String orderId = orders(u).get(req.param("noOrder"));
            if (orderId == null) {
                return Reply.fail("20005", "订单不存在");
            }
            if ("1".equals(req.param("repayState"))) {
                Map<?, ?> result = new com.google.gson.Gson().fromJson(req.param("data"), Map.class);
                Map<String, Object> bill = openBill(u);
                if (result == null || !"0000".equals(result.get("ret_code")) || bill == null
                        || !req.param("noOrder").equals(result.get("no_order"))
                        || !orderId.equals(bill.get("orderId"))) {
                    return Reply.fail("20006", "支付结果校验失败");
                }
                settle(bill);
                orders(u).remove(req.param("noOrder"));
            }
            return Reply.ok(null);
        });
        s.route(API + UrlPaths.baofuGetReimbursement, req -> {
            User u = req.user();
            if (u == null) {
                return Reply.expired();
            }
            Map<String, Object> bill = openBill(u);
            if (bill == null || card(u) == null) {
                return Reply.fail("20004", "暂无待还账单");
            }
            if (!req.state.paid) {
                return Reply.fail("20007", "扣款失败,请确认银行卡余额充足");
            }
            settle(bill);
            return Reply.envelope("10000", "还款成功", null);
        });
        s.route(API + UrlPaths.bankCardInfo, req -> {
            User u = req.user();
            if (u == null) {
                return Reply.expired();
            }
            Map<String, String> card = card(u);
            return card == null ? Reply.fail("20003", "您还未绑定银行卡") : Reply.ok(cardData(card));
        });
    }

    /**
     * Gives the user a red packet: type "0" takes money off (amount in yuan), "1" makes amount days
     * interest-free; it expires after the given date (yyyy-MM-dd).
     */
    public static Map<String, String> grantVoucher(User u, String type, String amount, String overdue) {
        Map<String, String> v = new HashMap<>();
        v.put("id", UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        v.put("user_id", u.id);
        v.put("type", type);
        v.put("hongbao_money", "0".equals(type) ? amount : "0");
        v.put("hongbao_interest_free", "1".equals(type) ? amount : "0");
        v.put("need_money", "0");
        v.put("need_day", "0");
        v.put("need_first", "0");
        v.put("biaozhi", "0");
        v.put("resouce", "");
        v.put("start_time", LocalDate.now().toString());
        v.put("overdue_time", overdue);
        v.put("status", "1");
        vouchers(u).add(v);
        return v;
    }

    /** The quote as a map (LoanConfirmBean's data), or the reason it can't be given. */
    private static Object quote(User u, String amountParam, String timeParam, String hbId) {
        int amount = num(amountParam);
        int days = num(timeParam);
        if (amount <= 0 || amount > MAX_AMOUNT || days <= 0 || days > 30) {
            return "请选择正确的借款金额以及天数";
        }
        double interest = amount * DAY_RATE * days;
        double repay = amount + interest;
        if (!hbId.isEmpty()) {
            Map<String, String> v = voucher(u, hbId);
            if (v == null || !usable(u, v, amount, days)) {
                return "该红包不可用";
            }
            double free = interest * Math.min(days, num(v.get("hongbao_interest_free"))) / days;
            repay = Math.max(amount, repay - num(v.get("hongbao_money")) - free);
        }
        Map<String, String> card = card(u);
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("lendAmount", String.valueOf(amount));
        q.put("lendTime", days + "天");
        q.put("interest", money(interest));
        q.put("loanAmount", money(amount));
        q.put("repayAmount", money(repay));
        q.put("repayDate", LocalDate.now().plusDays(days).toString());
        q.put("payCard", card == null ? "未绑定银行卡" : card.get("bandCard") + "(" + tail(card) + ")");
        q.put("isShowCost", true);
        q.put("isShowLoanMoney", true);
        return q;
    }

    /** A red packet's state: "1" usable, "2" expired, "3" used. */
    private static String state(Map<String, String> v) {
        if ("1".equals(v.get("status")) && LocalDate.parse(v.get("overdue_time")).isBefore(LocalDate.now())) {
            return "2";
        }
        return v.get("status");
    }

    private static boolean usable(User u, Map<String, String> v, int money, int day) {
        boolean first = bills(u).isEmpty();
        return "1".equals(state(v)) && money > num(v.get("need_money"))
                && ("0".equals(v.get("need_day")) || day <= num(v.get("need_day")))
                && !("1".equals(v.get("need_first")) && !first) && !("2".equals(v.get("need_first")) && first);
    }

    private static String label(Map<String, String> v) {
        return "0".equals(v.get("type")) ? "¥" + v.get("hongbao_money") : v.get("hongbao_interest_free") + "天免息";
    }

    private static Map<String, Object> billItem(Map<String, Object> b) {
        Map<String, Object> item = new LinkedHashMap<>(b);
        boolean repaid = b.containsKey("repaidOn");
        long late = repaid ? 0 : Math.max(0, ChronoUnit.DAYS.between(LocalDate.parse((String) b.get("repayDate")), LocalDate.now()));
        double overdue = num((String) b.get("lendAmount")) * OVERDUE_RATE * late;
        item.put("creatTime", b.get("created"));
        item.put("billState", repaid ? "已还款" : late > 0 ? "已逾期" : "待还款");
        item.put("overdueAmount", money(overdue));
        item.put("repayAmount", money(Double.parseDouble((String) b.get("repayAmount")) + overdue));
        item.put("type", repaid ? "0" : "1");
        return item;
    }

    private static void settle(Map<String, Object> bill) {
        bill.put("alreadyAmount", due(bill));
        bill.put("repaidOn", LocalDate.now().toString());
    }

    /** What is left to repay, overdue fee included. */
    private static String due(Map<String, Object> bill) {
        Map<String, Object> item = billItem(bill);
        return money(Double.parseDouble((String) item.get("repayAmount")) - Double.parseDouble((String) bill.get("alreadyAmount")));
    }

    static Map<String, Object> openBill(User u) {
        for (Map<String, Object> b : bills(u)) {
            if (!b.containsKey("repaidOn")) {
                return b;
            }
        }
        return null;
    }

    static Map<String, Object> page(List<?> all, String pageParam, int size) {
        int from = Math.max(0, num(pageParam) - 1) * size;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size)));
        return data;
    }

    private static Map<String, Object> cardData(Map<String, String> card) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bandCode", card.get("bandCode"));
        data.put("bandCard", card.get("bandCard"));
        data.put("card", "**** **** **** " + tail(card));
        return data;
    }

    private static String tail(Map<String, String> card) {
        String no = card.get("cardNo");
        return no.substring(Math.max(0, no.length() - 4));
    }

    private static Map<String, String> voucher(User u, String id) {
        for (Map<String, String> v : vouchers(u)) {
            if (v.get("id").equals(id)) {
                return v;
            }
        }
        return null;
    }

    /** The bound card as these screens name it: bandCode (the icon is "zd" + code), bandCard (bank), cardNo. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> card(User u) {
        Map<String, String> bound = (Map<String, String>) u.data.get("verify.card");
        if (bound == null) {
            return null;
        }
        Map<String, String> card = new HashMap<>();
        card.put("bandCode", bound.get("bankFlag").toLowerCase());
        card.put("bandCard", bound.get("bankName"));
        card.put("cardNo", bound.get("bankNo"));
        return card;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> bills(User u) {
        return (List<Map<String, Object>>) u.data.computeIfAbsent("loan.bills", k -> new CopyOnWriteArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> vouchers(User u) {
        return (List<Map<String, String>>) u.data.computeIfAbsent("loan.vouchers", k -> new CopyOnWriteArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> orders(User u) {
        return (Map<String, String>) u.data.computeIfAbsent("loan.orders", k -> new java.util.concurrent.ConcurrentHashMap<>());
    }

    private static String sign(Map<String, String> order) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : order.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(SIGN_KEY);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
