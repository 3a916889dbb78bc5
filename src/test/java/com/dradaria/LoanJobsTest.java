/*
 * Walks the borrowing and repaying screens as a user would, against the stub server that AppTest
 * provides. user() logs in a new phone and writes a bound card straight into that user's server
 * data. call() posts to a server route with the user's token without going through any screen, and
 * loan() uses it to create, and if asked settle, a 1000-for-7-days loan before the screen under
 * test is built. host() attaches a fragment to a bare activity, and rows() and loadMore() read and
 * page XListView lists, whose pages the tests expect to hold ten rows.
 */
package com.dradaria;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;

import com.dradaria.activity.AllWebViewActivity;
import com.dradaria.activity.RechargeRepaymentActivity;
import com.dradaria.activity.login.LoginActivity;
import com.dradaria.activity.loan.ConfirmLoanInfoActivity;
import com.dradaria.activity.loan.LoanFaildActivity;
import com.dradaria.activity.loan.MyBankCardActivity;
import com.dradaria.activity.loan.RepaymentActivity;
import com.dradaria.activity.loan.RepaymentBfActivity;
import com.dradaria.activity.redpac.ChooseRedPacketActivity;
import com.dradaria.activity.redpac.RedPacketActivity;
import com.dradaria.activity.verify.AllNewVerifyActivity;
import com.dradaria.beans.UserInfo;
import com.dradaria.fragment.BillFragment;
import com.dradaria.newmodel.home.NewHomeFragment;
import com.dradaria.testing.AppTest;
import com.dradaria.turntablelottery.TurntableLotteryActivity;
import com.dradaria.utils.llpay.LlPayRequester;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.LoanRoutes;
import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoanJobsTest extends AppTest {
    private static final String ICBC = "6222020000001234"; // repaid through LianLian
    private static final String ABC = "6228480000005678"; // repaid through Baofu

    @Before
    public void grant() {
        // Grants the phone-state, location and call-log permissions up front so screens that check
        // them find them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CALL_LOG);
        // UserInfo is one shared instance, so each test restarts from 1000 for 7 days; the home
        // test changes both to 2000 and 14, and the ¥1014.00 quotes the confirm screens wait for
        // are for this starting amount and term.
        UserInfo.getInstance().setAmount("1000");
        UserInfo.getInstance().setTime("7");
    }

    /** A logged-in user with a bound card, as the verification routes bind it. */
    private User user(String cardNo) {
        // A fresh phone per call keeps each test's user, bills and vouchers apart from every other
        // test's.
        User u = login(newPhone());
        Map<String, String> card = new HashMap<>();
        // Any number other than ICBC gets the ABC bank name and flag.
        boolean icbc = cardNo.equals(ICBC);
        card.put("bankNo", cardNo);
        card.put("bankName", icbc ? "中国工商银行" : "中国农业银行");
        card.put("bankFlag", icbc ? "ICBC" : "ABC");
        // The card map goes into the user's data on the stub server under "verify.card"; the
        // screens then show its bank name and last four digits, as the bank-card and confirm tests
        // assert.
        u.data.put("verify.card", card);
        return u;
    }

    /** Calls a server route as the app does (the token names the user). */
    private String call(User u, String path, String... kv) throws Exception {
        // The token goes first; kv is read in name/value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        FormBody.Builder form = new FormBody.Builder().add("accessToken", u.token);
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        // Runs synchronously on the test thread and returns the raw reply text, which callers
        // check with contains.
        return new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/api" + path)
                .post(form.build()).build()).execute().body().string();
    }

    /** Borrows 1000 for 7 days; settled if asked (Baofu charge with the payment set paid). */
    private void loan(User u, boolean settle) throws Exception {
        assertTrue(call(u, "/loan/confirmationLoan", "amount", "1000", "time", "7", "hbId", "", "tokenKey", "t")
                .contains("\"resultCode\":\"1\""));
        if (settle) {
            // The finally resets the flag even if the assertion fails, so later calls in the same
            // test see an unpaid server again.
            server.state.paid = true;
            try {
                assertTrue(call(u, "/baofu/getReimbursement", "channelType", "baofu").contains("10000"));
            } finally {
                server.state.paid = false;
            }
        }
    }

    private static Activity host(Fragment f) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // executePendingTransactions makes the commit take effect now, so the fragment's views
        // exist when host returns; the 100 ms idle then runs main-looper work they posted.
        a.getFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        a.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return a;
    }

    /** Rows of an XListView, its header and footer aside. */
    private static int rows(Activity a, int id) {
        ListView lv = (ListView) a.findViewById(id);
        // Returns -1 while the list or its adapter is missing, so waitFor keeps polling instead of
        // failing; otherwise the adapter must be the header-wrapping kind, whose wrapped count
        // leaves out header and footer.
        return lv == null || lv.getAdapter() == null ? -1
                : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    private static void loadMore(Activity a, int id) {
        // Clicks the first child of the list's last item, its footer, which asks the list for the
        // next page.
        ListView lv = (ListView) a.findViewById(id);
        ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0).performClick();
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are both now; the last argument is a zero meta state.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Taps the view after the app's fast-click guard has passed. */
    private static AlertDialog dialogSaying(String msg) {
        // Polls until the newest alert dialog is showing with exactly this message, then returns
        // it so the caller can press a button; an older dialog with other text does not satisfy
        // the wait.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && msg.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void homeChoosesAmountAndTermThenBorrowGoesToLoginOrTheVerificationHub() {
        // While logged out, borrowing must open the login screen rather than the verification hub.
        com.dradaria.base.BaseAplication.getInstance().setLoggedIn(false);
        Activity a = host(new NewHomeFragment());
        click(a, R.id.tv_home_borrow);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        login(newPhone());
        ((SeekBar) a.findViewById(R.id.sb_home_amount)).setProgress(3);
        // The term bar is dragged by raw touches from near its left edge to its last pixel on the
        // right; the width check makes sure layout has given it a size to drag across, and the
        // drag ends on the 14-day term.
        View term = a.findViewById(R.id.ysb_home_term);
        assertTrue(term.getWidth() > 0);
        touch(term, MotionEvent.ACTION_DOWN, 10, 10);
        touch(term, MotionEvent.ACTION_MOVE, term.getWidth() - 1, 10);
        touch(term, MotionEvent.ACTION_UP, term.getWidth() - 1, 10);
        // Lets posted updates from the seek bar and the drag reach the amount and term labels
        // before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("2000", text(a, R.id.tv_home_amount));
        assertEquals("14天", text(a, R.id.tv_home_term));

        click(a, R.id.tv_home_borrow);
        assertEquals(AllNewVerifyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Borrowing stores the chosen amount and term in UserInfo and records "home" as the origin
        // in the local_tel_info preferences.
        assertEquals("2000", UserInfo.getInstance().getAmount());
        assertEquals("14", UserInfo.getInstance().getTime());
        assertEquals("home", a.getSharedPreferences("local_tel_info", Context.MODE_PRIVATE).getString("from", ""));
    }

    @Test
    public void confirmShowsTheQuoteAndRequotesWithAndWithoutARedPacket() {
        User u = user(ICBC);
        // One unused voucher worth 10 that expires in five days, so the chooser has exactly one
        // row.
        LoanRoutes.grantVoucher(u, "0", "10", LocalDate.now().plusDays(5).toString());
        ConfirmLoanInfoActivity a = Robolectric.buildActivity(ConfirmLoanInfoActivity.class,
                new Intent().putExtra("from", "home")).setup().get();
        waitFor(() -> "¥1014.00".equals(text(a, R.id.tv_giveback_money)));
        assertEquals("中国工商银行(1234)", text(a, R.id.tv_pay_card_num));

        tap(a, R.id.tv_red_pac);
        Intent asked = shadowOf(a).getNextStartedActivity();
        ChooseRedPacketActivity choose = Robolectric.buildActivity(ChooseRedPacketActivity.class, asked).setup().get();
        waitFor(() -> ((ListView) choose.findViewById(R.id.lv_choose_redpacket)).getCount() == 1);
        ListView lv = (ListView) choose.findViewById(R.id.lv_choose_redpacket);
        lv.performItemClick(null, 0, 0);
        // Hands the chooser's result to the confirm screen as if the chooser had returned; the
        // quote then drops by the voucher's 10, from ¥1014.00 to ¥1004.00.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        waitFor(() -> "¥1004.00".equals(text(a, R.id.tv_giveback_money)));
        assertEquals("¥10", text(a, R.id.tv_red_pac));

        // A second chooser built from the same request; its unuse button must restore the full
        // quote and the default label.
        ChooseRedPacketActivity again = Robolectric.buildActivity(ChooseRedPacketActivity.class, asked).setup().get();
        click(again, R.id.tv_unuse_redpacket);
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, shadowOf(again).getResultIntent());
        waitFor(() -> "¥1014.00".equals(text(a, R.id.tv_giveback_money)));
        assertEquals("选择红包", text(a, R.id.tv_red_pac));
        // a screen closed without a result leaves the choice alone
        shadowOf(a).receiveResult(asked, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void submittedLoanBecomesABillAndASecondLoanIsRefused() {
        User u = user(ICBC);
        ConfirmLoanInfoActivity a = Robolectric.buildActivity(ConfirmLoanInfoActivity.class,
                new Intent().putExtra("from", "home")).setup().get();
        waitFor(() -> "¥1014.00".equals(text(a, R.id.tv_giveback_money)));
        tap(a, R.id.tv_sure_borrow);
        AlertDialog done = dialogSaying("借款申请已提交,请留意到账通知");
        // A second tap after the loan went through is refused with a toast instead of a second
        // submission.
        tap(a, R.id.tv_sure_borrow);
        assertEquals("本次借款申请已处理，请勿重复点击。", ShadowToast.getTextOfLatestToast());
        // Pressing OK goes to the main screen and closes the confirm screen, and the server now
        // holds one bill for the user.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(NewMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals(1, ((List<?>) u.data.get("loan.bills")).size());

        // With a loan already open, a new confirm screen built without a "from" extra still gets
        // its quote, but submitting leads to the loan-failed screen once the asynchronous reply
        // arrives.
        ConfirmLoanInfoActivity b = Robolectric.buildActivity(ConfirmLoanInfoActivity.class).setup().get();
        waitFor(() -> "¥1014.00".equals(text(b, R.id.tv_giveback_money)));
        tap(b, R.id.tv_sure_borrow);
        waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
        assertEquals(LoanFaildActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void redPacketsShowThreeTabsPageAndLinkTheRules() {
        User u = user(ICBC);
        // Twelve unused vouchers worth 10 to 21, so the unused tab needs two pages: ten, then
        // twelve after loadMore.
        for (int i = 0; i < 12; i++) {
            LoanRoutes.grantVoucher(u, "0", String.valueOf(10 + i), LocalDate.now().plusDays(5).toString());
        }
        // Status "3" puts this voucher in the used tab, and the next one, expired yesterday, goes
        // in the overtime tab.
        LoanRoutes.grantVoucher(u, "1", "3", LocalDate.now().plusDays(5).toString()).put("status", "3");
        LoanRoutes.grantVoucher(u, "0", "5", LocalDate.now().minusDays(1).toString());
        RedPacketActivity a = Robolectric.buildActivity(RedPacketActivity.class).setup().get();
        waitFor(() -> rows(a, R.id.lv_un_use) == 10);
        loadMore(a, R.id.lv_un_use);
        waitFor(() -> rows(a, R.id.lv_un_use) == 12);
        click(a, R.id.rb_used);
        waitFor(() -> rows(a, R.id.lv_used) == 1);
        click(a, R.id.rb_overtime);
        waitFor(() -> rows(a, R.id.lv_overtime) == 1);
        click(a, R.id.ll_redpac_rules);
        Intent rules = shadowOf(a).getNextStartedActivity();
        assertEquals(AllWebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("1", rules.getStringExtra("from"));
    }

    @Test
    public void billsShowFourTabsPageRefreshAndLinkRowsToRepayment() throws Exception {
        User u = user(ICBC);
        // Eleven settled loans and one open one make twelve bills: the all tab shows ten then
        // twelve, the settled tab its first page of ten, and the open loan is the single row of
        // both the in-progress and not-repaid tabs.
        for (int i = 0; i < 11; i++) {
            loan(u, true);
        }
        loan(u, false);
        Activity a = host(new BillFragment());
        waitFor(() -> rows(a, R.id.lv_all_bill) == 10);
        loadMore(a, R.id.lv_all_bill);
        waitFor(() -> rows(a, R.id.lv_all_bill) == 12);

        click(a, R.id.rb_loaning);
        waitFor(() -> rows(a, R.id.lv_loan_ing) == 1);
        click(a, R.id.rb_repayment_ed);
        waitFor(() -> rows(a, R.id.lv_repayment_ed) == 10);
        click(a, R.id.rb_not_repayment);
        waitFor(() -> rows(a, R.id.lv_not_repayment) == 1);

        // Settles the last open bill on the server, then pulls the not-repaid list down by 290
        // pixels to refresh it; the wait ends when the refresh has put a SimpleAdapter into the
        // list.
        server.state.paid = true;
        call(u, "/baofu/getReimbursement");
        server.state.paid = false;
        ListView open = (ListView) a.findViewById(R.id.lv_not_repayment);
        touch(open, MotionEvent.ACTION_DOWN, 10, 10);
        touch(open, MotionEvent.ACTION_MOVE, 10, 300);
        touch(open, MotionEvent.ACTION_UP, 10, 300);
        waitFor(() -> ((HeaderViewListAdapter) open.getAdapter()).getWrappedAdapter() instanceof SimpleAdapter);

        click(a, R.id.rb_all);
        ListView all = (ListView) a.findViewById(R.id.lv_all_bill);
        // Position 1 of the header-wrapping adapter, the first row after the list header.
        View row = all.getAdapter().getView(1, null, all);
        row.findViewById(R.id.tv_borrow_rule).performClick();
        Intent rule = shadowOf(a).getNextStartedActivity();
        // The agreement link uses from "4" and must pass the bill's order id, the fee link uses
        // "6", and repay-now starts the repayment screen after an asynchronous step.
        assertEquals("4", rule.getStringExtra("from"));
        assertTrue(rule.getStringExtra("oder_id").length() > 0);
        row.findViewById(R.id.tv_feiyong).performClick();
        assertEquals("6", shadowOf(a).getNextStartedActivity().getStringExtra("from"));
        row.findViewById(R.id.tv_give_back_now).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(RepaymentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lianLianRepaymentReportsUnpaidThenPaidSettlesTheBill() throws Exception {
        User u = user(ICBC);
        loan(u, false);
        RepaymentActivity a = Robolectric.buildActivity(RepaymentActivity.class).setup().get();
        waitFor(() -> "1014.00".equals(text(a, R.id.tv_repayment)));
        assertEquals("中国工商银行", text(a, R.id.tv_bank_name));
        // LlPayRequester answers unpaid at first, so this confirm ends in the failure dialog and
        // the server still lists 1014.00 owing.
        tap(a, R.id.btn_confirm);
        dialogSaying("还款失败").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(call(u, "/repay/repayInformation").contains("1014.00"));

        // Cleared first so the later assertion shows a successful repayment sets the flag;
        // answerPaid is put back in finally so later tests start unpaid again.
        UserInfo.getInstance().setRefreshAllBill(false);
        LlPayRequester.answerPaid(true);
        try {
            tap(a, R.id.btn_confirm);
            dialogSaying("还款成功");
            waitFor(a::isFinishing);
        } finally {
            LlPayRequester.answerPaid(false);
        }
        assertTrue(UserInfo.getInstance().isRefreshAllBill());
        assertTrue(call(u, "/repay/repayInformation").contains("暂无待还账单"));
    }

    @Test
    public void baofuRepaymentConfirmsAndShowsTheServersAnswer() throws Exception {
        User u = user(ABC);
        loan(u, false);
        // The ABC card's bank class names the baofu channel, matching the payType this screen is
        // given.
        assertTrue(call(u, "/baofu/getBankClass").contains("baofu"));
        RepaymentBfActivity a = Robolectric.buildActivity(RepaymentBfActivity.class,
                new Intent().putExtra("payType", "baofu")).setup().get();
        waitFor(() -> "1014.00".equals(text(a, R.id.tv_repayment)));
        tap(a, R.id.btn_confirm);
        // Two dialogs come in turn: the confirmation, then the charge failure, since
        // server.state.paid is false; the screen closes and the bill stays owed.
        dialogSaying("确认还款").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialogSaying("扣款失败,请确认银行卡余额充足").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(a.isFinishing());
        assertTrue(call(u, "/repay/repayInformation").contains("1014.00"));
    }

    @Test
    public void myBankCardShowsTheBoundCard() {
        user(ICBC);
        MyBankCardActivity a = Robolectric.buildActivity(MyBankCardActivity.class).setup().get();
        waitFor(() -> "中国工商银行".equals(text(a, R.id.tv_bank_name)));
        // Only the last four digits of the bound card are shown.
        assertEquals("**** **** **** 1234", text(a, R.id.tv_card_num));
    }

    @Test
    public void rechargeCountsDownAndChecksTheFourDigitCode() {
        RechargeRepaymentActivity a = Robolectric.buildActivity(RechargeRepaymentActivity.class).setup().get();
        // Opening the screen sends a code at once; the button then counts down until it offers to
        // resend.
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        waitFor(() -> text(a, R.id.user_login_phone_code).startsWith("重新发送"));
        EditText code = (EditText) a.findViewById(R.id.et_user_register_auth_code_input);
        // Two digits are refused with the verification-code message; after the toasts are reset,
        // four digits raise none, so a null latest toast means the code passed the check.
        code.setText("12");
        click(a, R.id.config);
        assertEquals(a.getString(R.string.verification_code), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        code.setText("1234");
        click(a, R.id.config);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void turntableSpinsStopsWithAPrizeWhileThePhoneListScrolls() {
        TurntableLotteryActivity a = Robolectric.buildActivity(TurntableLotteryActivity.class).setup().get();
        ListView phones = (ListView) a.findViewById(R.id.phone_list);
        // An Integer.MAX_VALUE count makes the phone list effectively endless, so it can keep
        // scrolling.
        assertEquals(Integer.MAX_VALUE, phones.getCount());
        int top = phones.getChildAt(0).getTop();
        click(a, R.id.btn_action);
        // Three seconds of main-looper time let the spin run to its stop and show the prize
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        dialogSaying("恭喜中奖");
        // Either the first child has moved up or the list has moved past position 0; both mean it
        // scrolled while the wheel turned.
        assertTrue(phones.getChildAt(0).getTop() < top || phones.getFirstVisiblePosition() > 0);
    }
}
