/*
 * Drives the verification hub and each of its step screens under Robolectric against the test
 * server, seeding the server-side user's data map with step flags and then checking toasts,
 * dialogs, state icons, started intents and what the server recorded. Each screen is built on its
 * own: the intent one screen starts is handed to buildActivity for the next, and results go back
 * through receiveResult. The helpers share one pattern: idle the main looper until a server reply
 * has been handled, then read the next started activity or the latest dialog. SMS codes are read
 * from the server's user data, so a wrong code can be derived from the right one.
 */
package com.dradaria;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.bqs.risk.df.android.a_2;
import com.dradaria.activity.AllWebViewActivity;
import com.dradaria.activity.loan.ConfirmLoanInfoActivity;
import com.dradaria.activity.verify.AddCardNewActivity;
import com.dradaria.activity.verify.AllNewVerifyActivity;
import com.dradaria.activity.verify.BankCardInfoActivity;
import com.dradaria.activity.verify.PersonalInfoNewActivity;
import com.dradaria.activity.verify.TelPasswordVerifyActivity;
import com.dradaria.activity.verify.TelPasswordVirtualVerifyActivity;
import com.dradaria.activity.verify.TelSmsCodeVerifyActivity;
import com.dradaria.activity.verify.VerifySucessActivity;
import com.dradaria.activity.verify.ZhimaVerifyActivity;
import com.dradaria.address.activity.AdressActivity;
import com.dradaria.beans.UserInfo;
import com.dradaria.testing.AppTest;
import com.dradaria.testing.FakeContacts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6's jobs: the four-step verification hub and its screens. */
public class VerifyJobsTest extends AppTest {

    /** A tap after the app's repeated-tap guard (500 ms) has passed and replies due by then were handled. */
    private static Intent next(Activity a) {
        // The one-slot array lets the lambda keep the intent it found, because
        // getNextStartedActivity removes it from the queue and a second call would not return it.
        Intent[] next = new Intent[1];
        // Keeps idling until some activity start is recorded, and fails the test once waitFor's 10
        // second limit passes.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Compares the class name of the explicit component, so an implicit intent without a component
     * would throw here; the contact picker's ACTION_PICK intent is therefore read with next
     * instead.
     */
    private static Intent waitNext(Activity a, Class<?> c) {
        Intent next = next(a);
        assertEquals(c.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The list's own rows, without the pull header and footer. */
    private static ListAdapter rows(ListView lv) {
        // A ListView with header or footer views wraps its adapter, so unwrapping makes getCount
        // and row positions count only the data rows.
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static void waitToast(String text) {
        // Only the most recent toast counts, so a matching toast that a later one has replaced
        // never satisfies the wait.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the dialog with this message and presses its confirm button. */
    private static void confirm(String message) {
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog must be showing and its message must match exactly; String.valueOf turns
            // the CharSequence message into a comparable String.
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        });
        // Idling after the click runs whatever the button's handler posted before the caller
        // checks the next screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static int background(Activity a, int id) {
        // Gives the drawable resource id the background was inflated from, so state icons can be
        // compared with R.drawable constants.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @SuppressWarnings("unchecked")
    private static String code(User u, String key) {
        // The server stores each SMS entry as a map holding a "code" string; a missing key throws
        // a NullPointerException, which is why callers wait for the entry first.
        return (String) ((Map<String, Object>) u.data.get(key)).get("code");
    }

    private static String wrong(String code) {
        // Always differs from the given code: "000000", or "111111" when the real code is
        // "000000".
        return code.equals("000000") ? "111111" : "000000";
    }

    @Test
    public void hubShowsStatesOpensFirstUnfinishedStepAndGoesOnToTheLoanWhenAllDone() {
        // Identity, card and carrier are marked done, but carrierOperatorAt 0 makes the carrier
        // icon show its overtime state, while personal info and the last step stay unfinished.
        User u = login(newPhone());
        u.data.put("verify.idCard", "1");
        u.data.put("verify.bindCard", "1");
        u.data.put("verify.carrierOperator", "1");
        u.data.put("verify.carrierOperatorAt", 0L);
        // Clearing the cached carrier type means the wait below passes only after the hub has
        // fetched it again.
        UserInfo.getInstance().setCarriedType(null);
        AllNewVerifyActivity hub = Robolectric.buildActivity(AllNewVerifyActivity.class).setup().get();
        waitFor(() -> background(hub, R.id.img_tel_state) == R.drawable.verfy_new_overtime);
        assertEquals(R.drawable.user_idcard_check, background(hub, R.id.img_bank_state));
        assertEquals(R.drawable.user_idcard_no_check, background(hub, R.id.img_basic_info_state));
        assertEquals(R.drawable.user_idcard_no_check, background(hub, R.id.img_zhima_state));
        waitFor(() -> "1".equals(UserInfo.getInstance().getCarriedType()));

        // Tapping the last step while personal info is unfinished shows a toast and opens personal
        // info instead, so the hub sends the user to the first unfinished step.
        tap(hub, R.id.rl_zhima);
        assertEquals("请先完善基本信息", ShadowToast.getTextOfLatestToast());
        waitNext(hub, PersonalInfoNewActivity.class);

        u.data.put("verify.personalDetail", "1");
        ((SwipeRefreshLayout.OnRefreshListener) hub).onRefresh();
        waitFor(() -> background(hub, R.id.img_basic_info_state) == R.drawable.user_idcard_check);
        tap(hub, R.id.rl_id);
        assertEquals("请先完善运营商验证", ShadowToast.getTextOfLatestToast());
        // With the carrier check stale, tapping identity sends the user to the carrier password
        // screen with the CarrierOperator extra set to "2".
        assertEquals("2", waitNext(hub, TelPasswordVerifyActivity.class).getStringExtra("CarrierOperator"));

        // A fresh timestamp plus the last step's flag leaves nothing unfinished, so the next
        // refresh goes straight to loan confirmation and finishes the hub.
        u.data.put("verify.carrierOperatorAt", System.currentTimeMillis());
        u.data.put("verify.zhimaCredit", "1");
        // The hub passes this stored "from" value on to the loan screen; commit writes it
        // synchronously, before the refresh reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("local_tel_info", Context.MODE_PRIVATE)
                .edit().putString("from", "home").commit();
        ((SwipeRefreshLayout.OnRefreshListener) hub).onRefresh();
        assertEquals("home", waitNext(hub, ConfirmLoanInfoActivity.class).getStringExtra("from"));
        assertTrue(hub.isFinishing());
    }

    @Test
    public void virtualCarrierNumberGetsTheVirtualScreenAndNeedsNoSmsCode() {
        // Swaps the "139" prefix of a fresh number for "170", which keeps the number unique; for
        // this number the hub opens the virtual carrier screen.
        User u = login("170" + newPhone().substring(3));
        u.data.put("verify.idCard", "1");
        u.data.put("verify.bindCard", "1");
        u.data.put("verify.personalDetail", "1");
        UserInfo.getInstance().setCarriedType(null);
        AllNewVerifyActivity hub = Robolectric.buildActivity(AllNewVerifyActivity.class).setup().get();
        waitFor(() -> background(hub, R.id.img_basic_info_state) == R.drawable.user_idcard_check);
        tap(hub, R.id.rl_tel);
        Intent i = waitNext(hub, TelPasswordVirtualVerifyActivity.class);

        // The virtual screen is used through its TelPasswordVerifyActivity type; the password
        // alone finishes it, with no SMS step, and the server marks the carrier step done.
        TelPasswordVerifyActivity step = Robolectric.buildActivity(TelPasswordVirtualVerifyActivity.class, i).setup().get();
        type(step, R.id.et_tel_password, "654321");
        tap(step, R.id.tv_password_confirm);
        waitFor(step::isFinishing);
        assertEquals("1", u.data.get("verify.carrierOperator"));
    }

    @Test
    public void identityCheckRunsOcrAndFaceThroughTheSdkAndTheHubShowsItDone() throws Exception {
        User u = login(newPhone());
        // Nulling the cached flag means the wait below passes only once the hub has loaded "0"
        // from the server.
        UserInfo.getInstance().setIdCard(null);
        AllNewVerifyActivity hub = Robolectric.buildActivity(AllNewVerifyActivity.class).setup().get();
        waitFor(() -> "0".equals(UserInfo.getInstance().getIdCard()));
        // Tapping personal info first redirects to the identity check, and the faceOcr record
        // appears once the server has signed the SDK order.
        tap(hub, R.id.rl_basic_info);
        assertEquals("请先完善身份认证", ShadowToast.getTextOfLatestToast());
        waitFor(() -> u.data.get("verify.faceOcr") != null);
        // The real sleep and idle let pending network replies reach the main looper; idleFor then
        // moves simulated time one second, so AuthBuilder's liveness answer, posted with a
        // one-second delay, is delivered.
        Thread.sleep(500);
        idle();
        shadowOf(hub.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitToast("身份识别成功");
        assertEquals("1", u.data.get("verify.idCard"));
        assertEquals(R.drawable.user_idcard_check, background(hub, R.id.img_bank_state));
        // After a successful identity check the hub moves on to the card step.
        waitNext(hub, AddCardNewActivity.class);
    }

    @Test
    public void personalInfoFormTakesAddressAndContactRefusesEmptyAndEmojiAndSubmits() {
        User u = login(newPhone());
        UserInfo.getInstance().setCarriedType("1");
        // Registers FakeContacts under the contacts authority and grants READ_CONTACTS, so the
        // form's query for the picked contact is answered from it.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        PersonalInfoNewActivity form = Robolectric.buildActivity(PersonalInfoNewActivity.class).setup().get();
        // On an empty form, the address toast is the first refusal.
        tap(form, R.id.btn_info_confirm);
        assertEquals("请选择常住地址省市区", ShadowToast.getTextOfLatestToast());

        tap(form, R.id.ll_info_home_adress_city);
        Intent pick = waitNext(form, AdressActivity.class);
        AdressActivity picker = Robolectric.buildActivity(AdressActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.lv_address);
        // Picks province, city and district by name, each click loading the next level into the
        // same list; getPosition finds the row and performItemClick needs no view.
        for (String name : new String[]{"广东省", "深圳市", "南山区"}) {
            int at = ((ArrayAdapter) list.getAdapter()).getPosition(name);
            list.performItemClick(null, at, at);
        }
        // The form and picker are built separately, so the picker's result (code 1) is handed back
        // with the same intent that started it.
        assertEquals(1, shadowOf(picker).getResultCode());
        shadowOf(form).receiveResult(pick, 1, shadowOf(picker).getResultIntent());
        assertEquals("广东省深圳市南山区", text(form, R.id.tv_info_home_adress_city));

        // An emoji in the street address is refused with a format toast.
        type(form, R.id.et_info_home_adress_street, "科技园1号😀");
        tap(form, R.id.btn_info_confirm);
        assertEquals("常住详细地址格式错误", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_info_home_adress_street, "科技园1号");

        tap(form, R.id.ll_get_first_contact);
        // The picker intent is implicit, so next is used, and a data URI ending in "0" makes
        // FakeContacts answer with its first person.
        Intent contacts = next(form);
        assertEquals(Intent.ACTION_PICK, contacts.getAction());
        shadowOf(form).receiveResult(contacts, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "0")));
        assertEquals("张三", text(form, R.id.et_info_first_contact_name));
        ((RadioGroup) form.findViewById(R.id.rg_first_type)).getChildAt(0).performClick();
        tap(form, R.id.btn_info_confirm);
        // Submitting first asks for confirmation, and only the positive button sends the form.
        confirm("填写格式不正确会导致借款失败，是否提交？");
        waitNext(form, TelPasswordVerifyActivity.class);
        assertEquals("1", u.data.get("verify.personalDetail"));
        Map<?, ?> sent = (Map<?, ?>) u.data.get("verify.personal");
        assertEquals("广东省深圳市南山区科技园1号", sent.get("homeAddress"));
        // FakeContacts stores this number with spaces, but the server receives it as plain digits.
        assertEquals("13800138001", sent.get("firstContactPhone"));
    }

    @Test
    public void carrierPasswordThenSmsCodeStep() {
        User u = login(newPhone());
        // With the card step unfinished, a completed carrier check leads on to adding a card.
        UserInfo.getInstance().setBindCard("0");
        TelPasswordVerifyActivity step = Robolectric.buildActivity(TelPasswordVerifyActivity.class,
                new Intent().putExtra("CarrierOperator", "0")).setup().get();
        // An empty password gets a toast, a five-digit one is refused by the server in a dialog,
        // and six digits open the SMS step.
        tap(step, R.id.tv_password_confirm);
        assertEquals("请输入服务密码", ShadowToast.getTextOfLatestToast());
        type(step, R.id.et_tel_password, "12345");
        tap(step, R.id.tv_password_confirm);
        confirm("服务密码不正确");
        type(step, R.id.et_tel_password, "123456");
        tap(step, R.id.tv_password_confirm);
        Intent i = waitNext(step, TelSmsCodeVerifyActivity.class);

        TelSmsCodeVerifyActivity sms = Robolectric.buildActivity(TelSmsCodeVerifyActivity.class, i).setup().get();
        // The SMS code exists on the server only after the password is accepted; the wrong code is
        // refused in a dialog and the screen stays open.
        type(sms, R.id.et_tel_verify_sms_code, wrong(code(u, "verify.carrierSms")));
        tap(sms, R.id.tv_sms_verify_confirm);
        confirm("请您再次输入验证码");
        type(sms, R.id.et_tel_verify_sms_code, code(u, "verify.carrierSms"));
        tap(sms, R.id.tv_sms_verify_confirm);
        waitNext(sms, AddCardNewActivity.class);
        assertTrue(sms.isFinishing());
        assertEquals("1", u.data.get("verify.carrierOperator"));
    }

    @Test
    public void bankCardBindsWithBankFromListNumberPhoneAndCodeAndRefusesAWrongCode() throws Exception {
        User u = login(newPhone());
        // With personal info unfinished, a bound card leads on to the personal info form.
        UserInfo.getInstance().setNewPersonalDetail("0");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(a_2.a(false, true, true, true));
        ActivityController<AddCardNewActivity> screen = Robolectric.buildActivity(AddCardNewActivity.class).setup();
        AddCardNewActivity add = screen.get();
        // Waits until the screen has loaded its phone info from the server before using it.
        waitFor(() -> text(add, R.id.tv_phone_info).contains("400-800-8888"));

        tap(add, R.id.rl_choose_card);
        Intent list = waitNext(add, BankCardInfoActivity.class);
        // The add screen is paused while the bank list is in front and resumed after the result,
        // as on a real return.
        screen.pause();
        BankCardInfoActivity banks = Robolectric.buildActivity(BankCardInfoActivity.class, list).setup().get();
        ListView lv = banks.findViewById(R.id.lv_bankinfo);
        // The first page brings 10 rows and onLoadMore adds 2 more, 12 in all.
        waitFor(() -> lv.getAdapter() != null && rows(lv).getCount() == 10);
        banks.onLoadMore();
        waitFor(() -> rows(lv).getCount() == 12);
        // Clicking the first row's inner view sets result code 2 with the chosen bank, which the
        // add screen then shows.
        rows(lv).getView(0, null, lv).findViewById(R.id.rl_bank_info).performClick();
        assertEquals(2, shadowOf(banks).getResultCode());
        shadowOf(add).receiveResult(list, 2, shadowOf(banks).getResultIntent());
        screen.resume();
        assertEquals("中国工商银行", text(add, R.id.tv_card_name));

        type(add, R.id.et_user_bank, "6222020200112233445");
        type(add, R.id.et_user_tel, "13800000000");
        // Asking for a code makes the server record verify.cardSms, which gives the right code and
        // from it the wrong one.
        tap(add, R.id.tv_user_code);
        waitFor(() -> u.data.get("verify.cardSms") != null);
        type(add, R.id.et_user_code, wrong(code(u, "verify.cardSms")));
        tap(add, R.id.tv_confirm);
        confirm("验证码错误");
        type(add, R.id.et_user_code, code(u, "verify.cardSms"));
        tap(add, R.id.tv_confirm);
        confirm("绑卡成功");
        waitNext(add, PersonalInfoNewActivity.class);
        assertEquals("1", u.data.get("verify.bindCard"));
        assertEquals("中国工商银行", ((Map<?, ?>) u.data.get("verify.card")).get("bankName"));
    }

    @Test
    public void sesameOpensTheAuthorizationPageAndBackOffersToAbandon() throws Exception {
        User u = login(newPhone());
        ZhimaVerifyActivity zhima = Robolectric.buildActivity(ZhimaVerifyActivity.class).setup().get();
        // Agreeing makes the server issue a ticket; three simulated seconds then let the delayed
        // step open the web page with "from" set to "10".
        tap(zhima, R.id.btn_agree);
        waitFor(() -> u.data.get("verify.zhimaTicket") != null);
        shadowOf(zhima.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent web = waitNext(zhima, AllWebViewActivity.class);
        assertEquals("10", web.getStringExtra("from"));
        String url = web.getStringExtra("url");
        OkHttpClient http = new OkHttpClient();
        // Fetches the authorization page over HTTP and posts its ticket to the agree endpoint, as
        // the page's own button would, after which the server marks the credit step done.
        assertTrue(http.newCall(new Request.Builder().url(url).build()).execute().body().string().contains("同意授权"));
        http.newCall(new Request.Builder().url(server.baseUrl() + "/h5/zhima/agree")
                .post(new FormBody.Builder().add("ticket", Uri.parse(url).getQueryParameter("ticket")).build()).build()).execute().close();
        assertEquals("1", u.data.get("verify.zhimaCredit"));

        ZhimaVerifyActivity again = Robolectric.buildActivity(ZhimaVerifyActivity.class).setup().get();
        // On a new screen, the back key asks whether to abandon; confirming returns to the hub and
        // finishes the screen.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm("资料尚未完整,确认放弃填写?");
        waitNext(again, AllNewVerifyActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void successScreenShowsForAFinishedCheck() {
        // Type "1" selects this icon and label, and the back button finishes the screen.
        VerifySucessActivity done = Robolectric.buildActivity(VerifySucessActivity.class,
                new Intent().putExtra("type", "1")).setup().get();
        assertEquals(R.drawable.jd_verify_sucess, background(done, R.id.img_type));
        assertEquals("淘宝验证", text(done, R.id.tv_home_page_ceter_option));
        tap(done, R.id.tv_back_info);
        assertTrue(done.isFinishing());
    }
}
