/*
 * Robolectric tests for the older verification screens. Each test logs in a fresh user, then
 * drives the screens by tapping views, typing text and feeding back activity results. It reads the
 * outcome from toasts, dialogs, drawables, shared preferences, the next started intent and the
 * stub user's data map. Values placed in that map before a screen loads decide what the screen
 * shows. Values the screens submit land back in the same map, so tests check both directions
 * through it.
 */
package com.dradaria;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.dradaria.activity.ApixTaobaoSDK;
import com.dradaria.activity.BankVerifyActivity;
import com.dradaria.activity.BusinessVerifyActivity;
import com.dradaria.activity.FailedReasonActivity;
import com.dradaria.activity.MyUserActivity;
import com.dradaria.activity.UserBusinessActivity;
import com.dradaria.activity.UserIdcardActivity;
import com.dradaria.activity.UserInfoReviewed;
import com.dradaria.activity.UserInfoTestActivity;
import com.dradaria.activity.UserOperatorsYdActivity;
import com.dradaria.activity.verify.AllVerifyActivity;
import com.dradaria.activity.verify.JDVerifyActivity;
import com.dradaria.activity.verify.PersonalInfoBasicActivity;
import com.dradaria.activity.verify.PersonalInfoContactActivity;
import com.dradaria.activity.verify.PersonalInfoOtherActivity;
import com.dradaria.activity.verify.TaobaoVerifyActivity;
import com.dradaria.activity.verify.TelPasswordVerifyActivity;
import com.dradaria.activity.verify.UserBankVerifyActivity;
import com.dradaria.activity.verify.VerifySucessActivity;
import com.dradaria.beans.UserInfo;
import com.dradaria.testing.AppTest;
import com.dradaria.testing.FakeContacts;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7's jobs: the older verification screens. */
public class OldVerifyJobsTest extends AppTest {
    /**
     * Stub-server user for this test; its data map is both the state the screens load and where
     * their submissions are recorded.
     */
    private User user;

    /**
     * Runs before every test, so each one starts logged in as a new phone number and shares no
     * user state with the others.
     */
    @Before
    public void logIn() {
        user = login(newPhone());
    }

    /** A tap after the app's repeated-tap guard has passed. */
    private static void check(Activity a, int group, int index) {
        ((RadioGroup) a.findViewById(group)).getChildAt(index).performClick();
    }

    /**
     * Each call consumes the next intent that the activity started, so two calls in a row return
     * two different starts, or null once none are left.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Compares class names rather than intents. A missing start yields null, so the test fails
     * with an assertion message instead of a NullPointerException.
     */
    private static void assertNext(Activity a, Class<?> c) {
        Intent i = next(a);
        assertEquals(c.getName(), i == null ? null : i.getComponent().getClassName());
    }

    /**
     * Only the most recent toast is visible, so callers must check it right after the tap that
     * raised it.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The condition holds only once a dialog exists, is showing and has exactly this message. An
     * earlier dialog with another message does not end the wait. String.valueOf turns the
     * CharSequence message, or null, into a comparable string.
     */
    private static AlertDialog waitDialog(String message) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idles after the click so work posted by the button handler, such as a network reply or a new
     * activity start, has run before the caller asserts.
     */
    private static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    /**
     * Identifies a view's background by the drawable resource it was inflated from, which lets
     * state icons be compared with R.drawable ids.
     */
    private static int background(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * These screens name the preference file and its key identically, so one argument serves as
     * both.
     */
    private String pref(String file) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(file, null);
    }

    /**
     * Seeds five states, then expects the value "3" for carrier and Taobao to show the in-progress
     * label. The idCard and bindCard value "1" shows the checked icon. Basic info stays unchecked
     * while only old.personalInfoNew is set, because it also needs old.email.
     */
    @Test
    public void hubShowsTheSevenStatesOpensTheFirstUnfinishedStepAndRefreshes() {
        Map<String, Object> d = user.data;
        d.put("verify.idCard", "1");
        d.put("old.personalInfoNew", "1");
        d.put("verify.carrierOperator", "3");
        d.put("verify.bindCard", "1");
        d.put("old.taobao", "3");
        AllVerifyActivity hub = Robolectric.buildActivity(AllVerifyActivity.class).setup().get();
        // The hub fills in its labels asynchronously, so the assertions below wait until the
        // carrier label has arrived.
        waitFor(() -> "认证中...".equals(text(hub, R.id.tv_tel_sign)));
        assertEquals(R.drawable.user_idcard_check, background(hub, R.id.img_bank_state));
        assertEquals(R.drawable.user_idcard_no_check, background(hub, R.id.img_basic_info_state));
        assertEquals(R.drawable.user_idcard_no_check, background(hub, R.id.img_contact_state));
        assertEquals(R.drawable.user_idcard_check, background(hub, R.id.img_bank_card_state));
        assertEquals(R.drawable.user_idcard_no_check, background(hub, R.id.img_zhima_state));
        assertEquals("认证中...", text(hub, R.id.tv_taobao_sign));

        // The sesame row is locked while basic info is incomplete: it toasts and sends the user to
        // the other-info form, which is the part still missing.
        tap(hub, R.id.rl_zhima);
        assertEquals("请先完善基本信息", toast());
        assertNext(hub, PersonalInfoOtherActivity.class);

        // Completing email and contacts in the stub data changes nothing on screen until the
        // refresh below reloads it.
        d.put("old.email", "1");
        d.put("old.contactsNew", "1");
        ((SwipeRefreshLayout.OnRefreshListener) hub).onRefresh();
        waitFor(() -> background(hub, R.id.img_contact_state) == R.drawable.user_idcard_check);
        assertEquals(R.drawable.user_idcard_check, background(hub, R.id.img_basic_info_state));
        // With basic info and contacts now checked, tapping basic info leads to the carrier step.
        // That step is still in progress ("3"), so a please-wait dialog appears instead.
        tap(hub, R.id.rl_basic_info);
        waitDialog("请您耐心等待运营商的验证结果");
    }

    /**
     * Each tap of confirm reports only the first missing field, so the test fills fields one by
     * one in the order the form checks them: marriage, then address, then the area code that a
     * working state requires.
     */
    @Test
    public void basicAndOtherFormsRefuseEmptyFieldsThenSubmitAndMoveOn() {
        PersonalInfoBasicActivity basic = Robolectric.buildActivity(PersonalInfoBasicActivity.class).setup().get();
        tap(basic, R.id.btn_info_confirm);
        assertEquals("请选择婚姻状况", toast());
        check(basic, R.id.rg_marriage, 1);
        tap(basic, R.id.btn_info_confirm);
        assertEquals("请选择常住地址省市区", toast());
        tap(basic, R.id.tv_info_home_adress_city);
        // Answers the city picker that the previous tap started, with result code 1 and an
        // "address" extra. The form joins it with the street, so "北京市东城区" plus "长安街1号" becomes the
        // submitted homeAddress checked below.
        shadowOf(basic).receiveResult(next(basic), 1, new Intent().putExtra("address", "北京市东城区"));
        type(basic, R.id.et_info_home_adress_street, "长安街1号");
        check(basic, R.id.rg_work_state, 0);
        type(basic, R.id.et_info_company_name, "某某公司");
        tap(basic, R.id.btn_info_confirm);
        assertEquals("请填写电话区号", toast());
        // Choosing the second working state hides the work section, and with it the area-code
        // requirement, so the next confirm submits.
        check(basic, R.id.rg_work_state, 1);
        assertEquals(View.GONE, basic.findViewById(R.id.ll_work_state).getVisibility());
        tap(basic, R.id.btn_info_confirm);
        waitFor(basic::isFinishing);
        assertNext(basic, PersonalInfoOtherActivity.class);
        assertEquals("1", user.data.get("old.personalInfoNew"));
        assertEquals("北京市东城区长安街1号", ((Map<?, ?>) user.data.get("old.personalInfoNew.form")).get("homeAddress"));

        PersonalInfoOtherActivity other = Robolectric.buildActivity(PersonalInfoOtherActivity.class).setup().get();
        tap(other, R.id.btn_info_confirm);
        // This form accepts any one of its fields but rejects an empty form, and it checks an
        // entered email's format before submitting.
        assertEquals("请填写至少一项", toast());
        type(other, R.id.et_info_email, "not-an-email");
        tap(other, R.id.btn_info_confirm);
        assertEquals("邮箱格式不正确", toast());
        type(other, R.id.et_info_email, "me@example.com");
        tap(other, R.id.btn_info_confirm);
        waitFor(other::isFinishing);
        assertNext(other, PersonalInfoContactActivity.class);
        assertEquals("1", user.data.get("old.email"));
    }

    /**
     * Contacts come from a fake provider registered under the real contacts authority. Reading
     * them requires the READ_CONTACTS grant. The carrier type set here is handed on as the
     * CarrierOperator extra when the form moves to the carrier step.
     */
    @Test
    public void contactsFormPicksThreePeopleRefusesGapsAndGoesOnToTheCarrierStep() {
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        UserInfo.getInstance().setCarriedType("1");
        PersonalInfoContactActivity form = Robolectric.buildActivity(PersonalInfoContactActivity.class).setup().get();
        tap(form, R.id.btn_info_confirm);
        assertEquals("请填写第一联系人姓名", toast());
        int[] rows = {R.id.ll_get_first_contact, R.id.ll_get_second_contact, R.id.ll_get_other_contact};
        // Each row starts a contact picker. It is answered with the contact URI for id 0, 1 or 2,
        // filling the first, second and other contact in turn.
        for (int i = 0; i < 3; i++) {
            tap(form, rows[i]);
            Uri person = ContactsContract.Contacts.CONTENT_URI.buildUpon().appendPath(String.valueOf(i)).build();
            shadowOf(form).receiveResult(next(form), Activity.RESULT_OK, new Intent().setData(person));
        }
        // Once a contact is picked, the row's prompt switches to "更换联系人" (change contact), and the
        // third name field holds the name the fake provider returns for id 2.
        assertEquals("更换联系人", text(form, R.id.tv_first_cpntact));
        assertEquals("王五", text(form, R.id.et_info_third_contact_name));
        tap(form, R.id.btn_info_confirm);
        // Picked names and phones are not enough; each contact also needs a relationship chosen
        // from its radio group.
        assertEquals("请选择第一联系人关系类型", toast());
        check(form, R.id.rg_first_type, 0);
        // Index 1 in the second group is submitted as "朋友", as the assertion at the end confirms.
        check(form, R.id.rg_second_type, 1);
        check(form, R.id.rg_third_type, 0);
        tap(form, R.id.btn_info_confirm);
        // Before submitting, the form always asks for confirmation. Only the positive button sends
        // the form and moves on.
        press(waitDialog("填写格式不正确会导致借款失败，是否提交？"), AlertDialog.BUTTON_POSITIVE);
        waitFor(form::isFinishing);
        Intent carrier = next(form);
        assertEquals(TelPasswordVerifyActivity.class.getName(), carrier.getComponent().getClassName());
        assertEquals("1", carrier.getStringExtra("CarrierOperator"));
        Map<?, ?> sent = (Map<?, ?>) user.data.get("old.contactsNew.form");
        assertEquals("13800138003", sent.get("otherContactPhone"));
        assertEquals("朋友", sent.get("secondContactType"));
    }

    /**
     * Validation runs in the order account, picture code, password. The picture code must be
     * fetched first; fetching it hides the fetch link and shows the image.
     */
    @Test
    public void jdAsksForAccountPictureCodeAndPasswordAndRetriesAWrongCode() {
        JDVerifyActivity jd = Robolectric.buildActivity(JDVerifyActivity.class).setup().get();
        tap(jd, R.id.btn_verify);
        assertEquals("请输入京东登录账号", toast());
        type(jd, R.id.et_jd_name, "jd_buyer01");
        tap(jd, R.id.btn_verify);
        assertEquals("请输入图形验证码", toast());
        tap(jd, R.id.tv_get_yzm);
        waitFor(() -> jd.findViewById(R.id.tv_get_yzm).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, jd.findViewById(R.id.img_yzm).getVisibility());
        // The stub keeps the issued code after a colon in old.jdCaptcha. The test types a
        // different four-digit value first, so the first attempt is certain to fail.
        String code = String.valueOf(user.data.get("old.jdCaptcha")).split(":")[1];
        type(jd, R.id.et_jd_yzm, code.equals("0000") ? "1111" : "0000");
        tap(jd, R.id.btn_verify);
        assertEquals("请输入京东登录密码", toast());
        type(jd, R.id.et_jd_password, "secret123");
        tap(jd, R.id.btn_verify);
        // Accepting the retry dialog keeps the form open with its fields. Retyping only the code
        // is then enough for the second attempt to succeed.
        press(waitDialog("验证失败,是否重新验证?"), AlertDialog.BUTTON_POSITIVE);
        type(jd, R.id.et_jd_yzm, code);
        tap(jd, R.id.btn_verify);
        waitFor(jd::isFinishing);
        Intent done = next(jd);
        assertEquals(VerifySucessActivity.class.getName(), done.getComponent().getClassName());
        // The success screen is told which verification finished: "1" for this one, "2" for Taobao
        // below.
        assertEquals("1", done.getStringExtra("type"));
        assertEquals("1", user.data.get("old.jd"));
    }

    /**
     * Authorization runs in a separate SDK activity whose result comes back as a JSON string in
     * the "data" extra. A nonzero errorCode makes the screen show errorMsg in a dialog whose
     * positive button starts the SDK again.
     */
    @Test
    public void taobaoRetriesAFailedAuthorizationThenSignsInAndShowsTheResult() {
        TaobaoVerifyActivity taobao = Robolectric.buildActivity(TaobaoVerifyActivity.class).setup().get();
        tap(taobao, R.id.tv_start_verify);
        Intent auth = next(taobao);
        assertEquals(ApixTaobaoSDK.class.getName(), auth.getComponent().getClassName());
        shadowOf(taobao).receiveResult(auth, Activity.RESULT_OK,
                new Intent().putExtra("data", "{\"errorCode\":2,\"errorMsg\":\"淘宝授权已取消\"}"));
        press(waitDialog("淘宝授权已取消"), AlertDialog.BUTTON_POSITIVE);
        Intent retry = next(taobao);
        assertEquals(ApixTaobaoSDK.class.getName(), retry.getComponent().getClassName());

        // The retry is answered by actually running the SDK activity with the retry intent. It
        // finishes by itself once idle, and its own result code and intent are handed back to the
        // Taobao screen.
        ApixTaobaoSDK sdk = Robolectric.buildActivity(ApixTaobaoSDK.class, retry).setup().get();
        idle();
        assertTrue(sdk.isFinishing());
        shadowOf(taobao).receiveResult(retry, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        assertEquals("授权成功", toast());
        waitFor(taobao::isFinishing);
        Intent done = next(taobao);
        assertEquals(VerifySucessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("2", done.getStringExtra("type"));
        assertEquals("1", user.data.get("old.taobao"));
    }

    /**
     * The bank is cleared and the carrier marked "1" first, so the checklist starts with required
     * items missing and applying is refused. Each row then opens its own form; the forms are built
     * separately, since Robolectric does not launch started activities.
     */
    @Test
    public void checklistMarksEachSavedCheckAndAppliesOnlyWhenTheRequiredOnesAreDone() throws Exception {
        UserInfo.getInstance().setBank(null);
        user.data.put("verify.carrierOperator", "1");
        ActivityController<UserInfoTestActivity> list = Robolectric.buildActivity(UserInfoTestActivity.class).setup();
        UserInfoTestActivity checks = list.get();
        tap(checks, R.id.bt_user_borrow_button);
        assertEquals("必填信息填写不完整", toast());

        tap(checks, R.id.rl_user_idcard_test_icon);
        assertNext(checks, UserIdcardActivity.class);
        UserIdcardActivity id = Robolectric.buildActivity(UserIdcardActivity.class).setup().get();
        tap(id, R.id.bt_user_ensure_button);
        assertEquals("姓名不能为空", toast());
        type(id, R.id.et_user_real_name, "张三");
        type(id, R.id.et_user_idcard_number, "11010119900307123X");
        type(id, R.id.et_user_address_hz, "长安街1号");
        type(id, R.id.et_user_address_cz, "长安街2号");
        tap(id, R.id.bt_user_ensure_button);
        press(waitDialog("身份信息已保存"), AlertDialog.BUTTON_POSITIVE);
        // A saved check is remembered as the string "true" under its own preference file. The
        // checklist icons read these later.
        assertEquals("true", pref("iconid"));
        assertEquals("张三", ((Map<?, ?>) user.data.get("old.idInfo")).get("name"));

        tap(checks, R.id.rl_user_business_test_icon);
        assertNext(checks, UserBusinessActivity.class);
        UserBusinessActivity shop = Robolectric.buildActivity(UserBusinessActivity.class).setup().get();
        tap(shop, R.id.btn_user_business_confirm);
        assertNext(shop, BusinessVerifyActivity.class);
        // Tapping check-result on the shop form, without finishing the shop verification page, is
        // enough here for the stub to report the information as submitted.
        tap(shop, R.id.btn_user_business_check_result);
        press(waitDialog("电商信息已提交"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("true", pref("businessicon"));

        tap(checks, R.id.rl_user_operators_test_icon);
        assertNext(checks, UserOperatorsYdActivity.class);
        // No carrier form is filled. Building the hub loads the seeded carrier state "1" into the
        // shared UserInfo, which is what the checklist reads.
        AllVerifyActivity hub = Robolectric.buildActivity(AllVerifyActivity.class).setup().get();
        waitFor(() -> "1".equals(UserInfo.getInstance().getCarrierOperator()));

        tap(checks, R.id.rl_user_bank_test_icon);
        assertNext(checks, UserBankVerifyActivity.class);
        UserBankVerifyActivity bank = Robolectric.buildActivity(UserBankVerifyActivity.class).setup().get();
        // Checking the bank before any online-bank login fails. The test accepts the failure and
        // then opens the bank page.
        tap(bank, R.id.btn_user_bank_check_result);
        press(waitDialog("网银验证失败,请重新验证"), AlertDialog.BUTTON_POSITIVE);
        tap(bank, R.id.btn_user_bank_confirm);
        assertNext(bank, BankVerifyActivity.class);
        BankVerifyActivity page = Robolectric.buildActivity(BankVerifyActivity.class).setup().get();
        // Robolectric's WebView only records the URL it was given. So the test posts the login
        // form to that URL itself, and closes the response so the connection is released.
        String url = shadowOf((WebView) page.findViewById(R.id.webview_more_activity_center)).getLastLoadedUrl();
        new OkHttpClient().newCall(new Request.Builder().url(url).post(new FormBody.Builder()
                .add("account", "6222020000000000").add("password", "pw123456").build()).build()).execute().close();
        tap(bank, R.id.btn_user_bank_check_result);
        press(waitDialog("网银已验证成功"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(bank.isFinishing());

        // Pausing and resuming makes the checklist reread the saved checks, so all four icons turn
        // checked before applying again.
        list.pause().resume();
        for (int icon : new int[]{R.id.iv_user_idcard_check, R.id.iv_user_business_test_icon, R.id.iv_user_operators_test_icon, R.id.iv_user_bank_test_icon}) {
            assertEquals(R.drawable.user_idcard_check, background(checks, icon));
        }
        tap(checks, R.id.bt_user_borrow_button);
        press(waitDialog("申请已提交,请等待审核"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(checks.isFinishing());
        assertEquals("1", user.data.get("old.apply"));
    }

    /**
     * The logout confirmation must clear the seeded iconid preference and the islogin flag, reset
     * the user id to "0" and close the centre.
     */
    @Test
    public void userCentreLogsOutAndTheReviewAndRejectionPagesLeadOn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("iconid", Context.MODE_PRIVATE).edit().putString("iconid", "true").commit();
        MyUserActivity centre = Robolectric.buildActivity(MyUserActivity.class).setup().get();
        assertEquals("个人中心", text(centre, R.id.tv_home_page_ceter_option));
        tap(centre, R.id.tv_my_user_info_exit);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出会导致个人信息清空，建议不要退出！", String.valueOf(shadowOf(ask).getMessage()));
        press(ask, AlertDialog.BUTTON_POSITIVE);
        assertEquals(null, pref("iconid"));
        assertEquals(null, RuntimeEnvironment.getApplication().getSharedPreferences("local_shared_file", Context.MODE_PRIVATE).getString("islogin", null));
        assertEquals("0", UserInfo.getInstance().getUserId());
        assertTrue(centre.isFinishing());

        UserInfoReviewed review = Robolectric.buildActivity(UserInfoReviewed.class).setup().get();
        assertEquals("审核中", text(review, R.id.tv_home_page_ceter_option));
        assertEquals(View.GONE, review.findViewById(R.id.tv_home_page_left_option).getVisibility());
        tap(review, R.id.btn_user_bank_confirm);
        assertTrue(review.isFinishing());

        FailedReasonActivity failed = Robolectric.buildActivity(FailedReasonActivity.class).setup().get();
        tap(failed, R.id.tv_home_page_right);
        // The right-hand header button starts a screen with from set to "2". The check-again
        // button returns to the main screen and the left button just closes this page.
        assertEquals("2", next(failed).getStringExtra("from"));
        tap(failed, R.id.check_again_view);
        assertNext(failed, NewMainActivity.class);
        tap(failed, R.id.tv_home_page_left_option);
        assertTrue(failed.isFinishing());
    }
}
