/*
 * Drives the account flows of the app through its real activities under Robolectric, against the
 * stub server from AppTest: registering, checking the login form, resetting and changing the
 * password, the settings screens, the agreement page and an expired session. Each test builds an
 * activity, types into fields and taps views, then follows the app by taking the intent it started
 * and building that activity with start(). Server-side effects are read back from server.state,
 * and local effects from the app's shared-preferences file via prefs(). Checks on toasts and
 * dialogs wait when a reply has to come from the server first.
 */
package com.dradaria;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import com.bqs.risk.df.android.a_2;
import com.dradaria.activity.UserRegisterProtocolActivity;
import com.dradaria.activity.login.ForgetActivity;
import com.dradaria.activity.login.LoginActivity;
import com.dradaria.activity.login.RegisterActivity;
import com.dradaria.activity.setting.ReSetPasswordStepOneActivity;
import com.dradaria.activity.setting.ReSetPasswordStepTwoActivity;
import com.dradaria.activity.setting.SettingActivity;
import com.dradaria.activity.setting.SettingTwoActivity;
import com.dradaria.base.BaseAplication;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.fragment.BillFragment;
import com.dradaria.fragment.NewMineFragment;
import com.dradaria.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;

import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs of issue 3, each as a user goes through them. */
public class AccountJobsTest extends AppTest {

    @Before
    public void grantPermissions() {
        // what the user allows when the login screen (risk SDK) and the main screen ask
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(a_2.a(false, true, true, true));
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A fixed device id is given to the shadow TelephonyManager, so code that reads it gets a
        // value.
        shadowOf(tm).setDeviceId("860000000000001");
    }

    @Test
    public void registerWithTheSmsCodeThenLoginScreenIsPrefilled() throws Exception {
        String phone = newPhone();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // The title's right-hand button on the login screen opens registration.
        tap(login.get(), R.id.tv_title_right);
        RegisterActivity reg = start(login.get(), RegisterActivity.class);
        type(reg, R.id.et_user_login_phone_number, phone);
        tap(reg, R.id.user_login_phone_code);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read only after the "sent" toast, when the server has issued it; wrongCode
        // then makes sure the typed code differs from it.
        type(reg, R.id.et_user_register_auth_code_input, wrongCode(server.state.lastSmsCode(phone)));
        type(reg, R.id.et_user_login_password_number, "abc12345");
        tap(reg, R.id.bt_user_register_accomplish);
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        type(reg, R.id.et_user_register_auth_code_input, server.state.lastSmsCode(phone));
        tap(reg, R.id.bt_user_register_accomplish);
        waitFor(reg::isFinishing);
        // Registration counts as done only if the stub server holds the typed password for the
        // phone.
        assertEquals("abc12345", server.state.userByPhone(phone).password);

        // Pausing and resuming the login screen makes it refill both fields with the new account.
        login.pause().resume();
        assertEquals(phone, text(login.get(), R.id.et_user_login_phone_number));
        assertEquals("abc12345", text(login.get(), R.id.et_user_login_password_number));
        // a second registration of the phone is refused when the code is asked for
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.et_user_login_phone_number, phone);
        tap(again, R.id.user_login_phone_code);
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginChecksTheFormThenStoresTheSessionAndOpensBillAndMine() throws Exception {
        String phone = newPhone();
        User u = server.state.register(phone, "abc12345");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // assertToast does not wait, so each of these four form errors has to be shown at once on
        // the tap, before any request goes out.
        assertToast(a, "", "", a.getString(R.string.login_phone_not_null));
        assertToast(a, phone, "", a.getString(R.string.login_password_not_null));
        // "13912" is too short to be accepted as a phone number.
        assertToast(a, "13912", "abc12345", a.getString(R.string.login_input_right_phone));
        assertToast(a, phone, "abc", a.getString(R.string.login_input_right_password1));
        type(a, R.id.et_user_login_password_number, "wrong123");
        tap(a, R.id.bt_user_login_button);
        // A well-formed but wrong password is refused by the server, so this toast is awaited.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        NewMainActivity main = loginThroughScreen(a, phone, "abc12345");
        SharedPreferences p = prefs();
        // A successful login stores these four keys in the app's preferences.
        assertEquals("true", p.getString("islogin", ""));
        assertEquals(u.token, p.getString("accessToken", ""));
        assertEquals(u.id, p.getString("userId", ""));
        assertEquals(phone, p.getString("userPhone", ""));
        tap(main, R.id.rb_bill);
        assertFalse(fragment(main, BillFragment.class).isHidden());
        tap(main, R.id.rb_mine);
        assertFalse(fragment(main, NewMineFragment.class).isHidden());
        // Tapping the mine tab hides the bill fragment, so only one tab's fragment shows at a
        // time.
        assertTrue(fragment(main, BillFragment.class).isHidden());
        // While logged in, the mine tab opens no login screen; compare with the end of the
        // settings test.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetBySmsThenTheNewOneLogsIn() throws Exception {
        String phone = newPhone();
        server.state.register(phone, "abc12345");
        ForgetActivity f = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(f, R.id.et_user_login_phone_number, phone);
        tap(f, R.id.user_login_phone_code);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(f, R.id.et_user_register_auth_code_input, server.state.lastSmsCode(phone));
        type(f, R.id.et_user_login_password_number, "newpass88");
        // Both the new-password field and its confirmation get the same value.
        type(f, R.id.et_user_login_password_number_ensure, "newpass88");
        tap(f, R.id.bt_user_register_accomplish);
        pressDialogButton(f, "密码重置成功,请重新登录");
        // The reset dialog's button also closes the screen.
        assertTrue(f.isFinishing());

        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        loginThroughScreen(a, phone, "newpass88");
        assertEquals("true", prefs().getString("islogin", ""));
    }

    @Test
    public void passwordIsChangedFromTheSettingsWhileLoggedIn() throws Exception {
        String phone = newPhone();
        // login() returns the server's User record, and later checks read it back to see
        // server-side changes.
        User u = login(phone);
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(s, R.id.rl_modify_password);
        ReSetPasswordStepOneActivity one = start(s, ReSetPasswordStepOneActivity.class);
        // The SMS row becomes visible with no tap, so the code is read from the server as soon as
        // it shows.
        waitFor(() -> one.findViewById(R.id.ll_sms_code).getVisibility() == View.VISIBLE);
        type(one, R.id.et_enter_code, wrongCode(server.state.lastSmsCode(phone)));
        tap(one, R.id.tv_move_next);
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        type(one, R.id.et_enter_code, server.state.lastSmsCode(phone));
        tap(one, R.id.tv_move_next);
        waitFor(one::isFinishing);
        ReSetPasswordStepTwoActivity two = start(one, ReSetPasswordStepTwoActivity.class);
        type(two, R.id.et_new_pass, "changed99");
        type(two, R.id.et_new_pass_confirm, "changed98");
        tap(two, R.id.tv_confirm);
        // The mismatch is checked on the device, so the toast is there at once, without waiting.
        assertEquals("两次输入的密码不一致,请重新输入", ShadowToast.getTextOfLatestToast());
        type(two, R.id.et_new_pass_confirm, "changed99");
        tap(two, R.id.tv_confirm);
        pressDialogButton(two, "密码修改成功");
        assertTrue(two.isFinishing());
        // The server's User record holds the new password.
        assertEquals("changed99", u.password);
    }

    @Test
    public void settingsShowTheMaskedPhoneSwitchPushAndLogOut() throws Exception {
        String phone = newPhone();
        User u = login(phone);
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The mask keeps the first three and the last four digits: for 13912345678 the shown text
        // is 139****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(s, R.id.tv_my_tel));

        SettingTwoActivity more = Robolectric.buildActivity(SettingTwoActivity.class).setup().get();
        tap(more, R.id.toggle_btn);
        assertEquals("消息关闭成功", ShadowToast.getTextOfLatestToast());
        // pushEnabled reads the push agent's private state, so the toast and the real switch are
        // checked together.
        assertFalse(pushEnabled());
        tap(more, R.id.toggle_btn);
        assertEquals("消息开启成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pushEnabled());

        tap(more, R.id.btn_user_logout);
        pressDialogButton(more, "是否确认退出?");
        // The wait covers the logout request, which has to finish before the main screen is
        // started.
        waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
        NewMainActivity main = start(more, NewMainActivity.class);
        // Logging out clears the token on the server and the local flags alike.
        assertNull(u.token);
        assertEquals("", prefs().getString("islogin", ""));
        assertFalse(BaseAplication.getInstance().getLoggedIn());
        tap(main, R.id.rb_mine);
        // With the session gone, the mine tab sends the user to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registrationAgreementLoadsFromTheServer() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        tap(reg, R.id.tv_user_register_protocol);
        // The agreement is opened for a result, and the page is then built on its own.
        assertNotNull(shadowOf(reg).getNextStartedActivityForResult());
        UserRegisterProtocolActivity page = Robolectric.buildActivity(UserRegisterProtocolActivity.class).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webview_more_activity_center)).getLastLoadedUrl();
        assertEquals(AppConfig.homeUrlAlias + UrlPaths.indexAgreement, url);
        try (InputStream in = new URL(url).openStream()) {
            // The "\\A" delimiter makes Scanner return the whole stream as one token, so the check
            // runs on the full page.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("用户注册协议"));
        }
        tap(page, R.id.tv_home_page_left_option);
        // Leaving through the left button finishes the page with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void anExpiredSessionLeadsBackToTheLoginScreen() throws Exception {
        String phone = newPhone();
        User u = login(phone);
        server.state.login(u); // logged in again elsewhere: the app's token is stale
        ReSetPasswordStepOneActivity one = Robolectric.buildActivity(ReSetPasswordStepOneActivity.class).setup().get();
        // The step-one screen's first request finds the token stale and shows this dialog.
        pressDialogButton(one, "登录失效,请重新登录");
        Intent next = shadowOf(one).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Its button clears the local login state and opens the login screen.
        assertEquals("", prefs().getString("islogin", ""));
        assertFalse(BaseAplication.getInstance().getLoggedIn());
    }

    private NewMainActivity loginThroughScreen(LoginActivity a, String phone, String password) throws Exception {
        type(a, R.id.et_user_login_phone_number, phone);
        type(a, R.id.et_user_login_password_number, password);
        tap(a, R.id.bt_user_login_button);
        // Waits for the login screen to finish, which happens after the server has accepted the
        // login.
        waitFor(a::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The main screen is the activity the login screen started.
        return start(a, NewMainActivity.class);
    }

    private static void assertToast(LoginActivity a, String phone, String password, String toast) throws Exception {
        type(a, R.id.et_user_login_phone_number, phone);
        type(a, R.id.et_user_login_password_number, password);
        tap(a, R.id.bt_user_login_button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Starts the activity the given one asked for, as Android would. */
    private static <T extends Activity> T start(Activity from, Class<T> cls) {
        // Takes the intent from the given activity's own queue, checks its class, then builds that
        // activity with the same intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Waits for the dialog with this message and presses its first button. */
    private static void pressDialogButton(Activity a, String message) {
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog must be showing and its message must match exactly, so an older dialog
            // still held as the latest doesn't count.
            return d != null && d.isShowing() && message.equals(shadowOf(d).getMessage().toString());
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle() runs the work that the button posted.
        idle();
    }

    /** A tap by a user, after the app's fast-click guard has passed. */
    private static String wrongCode(String code) {
        // Gives "1111" when the real code is "0000" and "0000" otherwise, so the result never
        // equals the code passed in.
        return "0000".equals(code) ? "1111" : "0000";
    }

    private static Fragment fragment(Activity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        // Fails the test when no fragment of the class is attached, rather than returning null.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static boolean pushEnabled() throws Exception {
        // The private "enabled" field is read through reflection, from the class of whatever
        // object pushAgent holds.
        Field f = BaseAplication.pushAgent.getClass().getDeclaredField("enabled");
        f.setAccessible(true);
        return f.getBoolean(BaseAplication.pushAgent);
    }

    private static SharedPreferences prefs() {
        // The file name must match the one the app writes its login keys to.
        return RuntimeEnvironment.getApplication().getSharedPreferences("local_shared_file", Context.MODE_PRIVATE);
    }
}
