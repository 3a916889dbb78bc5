/*
 * Runs crawler flows end to end under Robolectric against the stub server that AppTest provides.
 * Each test starts a flow with a CrawlerStatus, either through c.b().a, CrawlerConfig.addTask or a
 * hub row. It then builds each activity the flow starts from that activity's own intent, fills in
 * the fields and waits until given status values show up in seen. Codes such as SMS and picture
 * codes are read from the stub server's state, so a test can type a code that is known to be wrong
 * or right.
 */
package com.bravirel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravirel.app.crawler.Activity.AlipayYRDVerifyActivity;
import com.bravirel.app.crawler.Activity.CrawlerAlipayVerifyActivity;
import com.bravirel.app.crawler.Activity.CrawlerAlipayWebViewActivity;
import com.bravirel.app.crawler.CrawlerCallback;
import com.bravirel.app.crawler.CrawlerConfig;
import com.bravirel.app.crawler.CrawlerStatus;
import com.bravirel.app.crawler.a_2;
import com.bravirel.app.crawler.c;
import com.bravirel.app.crawler.moxie.MoxieManagerActivity;
import com.bravirel.app.crawler.operator.CrawlerOperatorFindPwdActivity;
import com.bravirel.app.crawler.operator.CrawlerOperatorForgetPwdActivity;
import com.bravirel.app.crawler.operator.CrawlerOperatorVerifyActivity;
import com.bravirel.service.Rong360CrawlerService;
import com.dradaria.R;
import com.dradaria.activity.verify.AllVerifyActivity;
import com.dradaria.beans.UserInfo;
import com.h.identity.DeviceIdFacade;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.CrawlerRoutes;
import stubserver.User;

import com.dradaria.testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CrawlerJobsTest extends AppTest {
    /**
     * Copy-on-write because status callbacks can add values from other threads while waitFor polls
     * the list on the test thread.
     */
    private final List<Integer> seen = new CopyOnWriteArrayList<>();
    private final a_2 callback = new a_2() {
        @Override
        public void a(CrawlerStatus status) {
            // Only the status number is kept, in arrival order, so tests can check which status
            // came first.
            seen.add(status.status);
        }
    };

    private static CrawlerStatus status(String type) {
        CrawlerStatus s = new CrawlerStatus();
        s.type = type;
        // Each call takes a fresh id from System.nanoTime, so a test's task doesn't reuse an id
        // registered earlier in CrawlerConfig.
        s.taskid = "t" + System.nanoTime();
        s.appname = "com.dradaria";
        return s;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Builds the activity the app started last, which must be of the given class. */
    private static <T extends Activity> T open(Class<T> type) {
        // getNextStartedActivity takes the intent out of the application's queue, so each call
        // moves to the next started activity.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building the activity from the started intent keeps its extras; setup() runs it through
        // create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets replies still under way arrive. */
    private static void settle() {
        long end = System.currentTimeMillis() + 600;
        // The condition turns true only once 600 ms of wall-clock time have passed.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static String get(String url) throws Exception {
        // Uses a fresh OkHttpClient for a blocking GET; try-with-resources closes the response
        // after the body is read.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().string();
        }
    }

    @Test
    public void operatorLoginAsksSmsCodeRefusesWrongOneAndReportsSuccess() {
        String phone = newPhone();
        CrawlerStatus st = status("mobile");
        st.phonenum = phone;
        c.b().a(callback, st);
        CrawlerOperatorVerifyActivity a = open(CrawlerOperatorVerifyActivity.class);
        waitFor(() -> a.findViewById(R.id.mobilePwd) != null);
        // the phone row asks for the rule once more and the form is drawn again
        settle();
        assertEquals(phone, ((TextView) a.findViewById(R.id.text)).getText().toString());
        type(a, R.id.mobilePwd, "123456");
        click(a, R.id.begin_verify);
        waitFor(() -> a.findViewById(R.id.input_code) != null);
        // Read only after the code field appears, because the SMS code is issued by the password
        // step.
        String code = server.state.lastSmsCode(phone);
        // Picks a code that surely differs from the real one: if the server sent "0000" it types
        // "1111", otherwise "0000".
        type(a, R.id.input_code, "0000".equals(code) ? "1111" : "0000");
        click(a, R.id.begin_verify);
        waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must leave the screen open for another try.
        assertFalse(a.isFinishing());
        type(a, R.id.input_code, code);
        click(a, R.id.begin_verify);
        // status 2 when the code is taken, then 3 when the crawl result comes over the socket
        waitFor(() -> seen.contains(3));
        assertTrue(a.isFinishing());
        // seen.get(0) is the first status recorded, so 2 has to arrive before any other.
        assertEquals(2, (int) seen.get(0));
    }

    @Test
    public void operatorPasswordResetRunsItsStepsToSuccess() {
        String phone = newPhone();
        CrawlerStatus st = status("mobile");
        st.phonenum = phone;
        // Registers the callback directly under the task id, without c.b().a, since this flow is
        // started by its own activity.
        CrawlerConfig.getInstance().addTask(st.taskid, callback);
        CrawlerOperatorForgetPwdActivity.start(app(), st, phone, "http://127.0.0.1/findpwd");
        CrawlerOperatorForgetPwdActivity entry = open(CrawlerOperatorForgetPwdActivity.class);
        waitFor(() -> entry.findViewById(R.id.button) != null);
        click(entry, R.id.button);
        CrawlerOperatorFindPwdActivity steps = open(CrawlerOperatorFindPwdActivity.class);
        waitFor(() -> steps.findViewById(R.id.input_code) != null);
        type(steps, R.id.input_code, server.state.lastSmsCode(phone));
        type(steps, R.id.mobilePwd, "654321");
        click(steps, R.id.begin_verify);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "重置密码成功，请重新登录".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Read from the steps activity's own queue, since that activity starts the login screen
        // after the dialog's button.
        Intent relogin = shadowOf(steps).getNextStartedActivity();
        assertEquals(CrawlerOperatorVerifyActivity.class.getName(), relogin.getComponent().getClassName());
        // The login screen is reopened with the method extra set to "crawler.api.sdk.init".
        assertEquals("crawler.api.sdk.init", relogin.getStringExtra("method"));
    }

    @Test
    public void taobaoRowOfTheHubRunsAccountLoginWithPictureCodeAndBackgroundCrawl() throws Exception {
        User u = login(newPhone());
        for (String k : new String[]{"verify.idCard", "old.personalInfoNew", "old.email", "old.contactsNew",
                "verify.carrierOperator", "verify.bindCard"}) {
            // Each listed user field is set to "1" on the stub server before the hub loads.
            u.data.put(k, "1");
        }
        Activity hub = Robolectric.buildActivity(AllVerifyActivity.class).setup().get();
        waitFor(() -> "1".equals(UserInfo.getInstance().getBindCard()) && "0".equals(UserInfo.getInstance().getTaobao()));
        Thread.sleep(1100);
        click(hub, R.id.rl_taobao);
        // Peek leaves the intent queued, so open() below still takes this same intent.
        Intent intent = shadowOf(app()).peekNextStartedActivity();
        CrawlerStatus st = (CrawlerStatus) intent.getSerializableExtra("crawler_status");
        assertEquals("taobao", st.type);
        // The app's callback has to be read before addTask replaces the entry for this task id.
        CrawlerCallback appCallback = CrawlerConfig.getInstance().getTask(st.taskid);
        // The wrapper records each status and then forwards it, so the app's own handling still
        // runs.
        CrawlerConfig.getInstance().addTask(st.taskid, s -> {
            seen.add(s.status);
            appCallback.onStatusChanged(s);
        });
        CrawlerAlipayVerifyActivity a = open(CrawlerAlipayVerifyActivity.class);
        waitFor(() -> a.findViewById(R.id.input_string) != null);
        type(a, R.id.input_string, "buyer@example.com");
        type(a, R.id.mobilePwd, "pass1234");
        click(a, R.id.begin_verify);
        waitFor(() -> a.findViewById(R.id.input_code) != null);
        ImageView picture = a.findViewById(R.id.code_img);
        assertNotNull(picture.getDrawable());
        String first = CrawlerRoutes.lastPicCode;
        // A wrong picture code is picked the same way as a wrong SMS code: "1111" if the real one
        // is "0000", else "0000".
        type(a, R.id.input_code, first.equals("0000") ? "1111" : "0000");
        click(a, R.id.begin_verify);
        // a wrong picture code is refused and a new picture is fetched
        waitFor(() -> "图片验证码错误".equals(ShadowToast.getTextOfLatestToast()) && !first.equals(CrawlerRoutes.lastPicCode));
        type(a, R.id.input_code, CrawlerRoutes.lastPicCode);
        click(a, R.id.begin_verify);
        waitFor(() -> seen.contains(2));
        assertTrue(a.isFinishing());
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(Rong360CrawlerService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the test creates the service and
        // delivers its start command to get the background crawl going.
        Robolectric.buildService(Rong360CrawlerService.class, service).create().startCommand(0, 1);
        waitFor(() -> seen.contains(3));
    }

    @Test
    public void alipayQrLoginPollsUntilTheCodeIsScanned() throws Exception {
        CrawlerStatus st = status("alipay");
        st.obtainExtraParams().put("login_way", "2");
        c.b().a(callback, st);
        CrawlerAlipayVerifyActivity rule = open(CrawlerAlipayVerifyActivity.class);
        // The first activity finishes by itself once login_way "2" has led it on to the QR screen.
        waitFor(rule::isFinishing);
        AlipayYRDVerifyActivity qr = open(AlipayYRDVerifyActivity.class);
        assertNotNull(((ImageView) qr.findViewById(R.id.barcode)).getDrawable());
        String session = ((com.bravirel.app.crawler.domin.OperatorInfo) qr.getIntent().getSerializableExtra("operatorinfo")).session;
        // The confirm page's reply is compared with its HTML tags removed.
        assertEquals("已确认登录", get(server.baseUrl() + "/crawler/qr/confirm?session=" + session).replaceAll("<[^>]+>", ""));
        // Waits on both queues, since the next activity may be recorded on the application or on
        // the QR activity.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null || shadowOf(qr).peekNextStartedActivity() != null);
        Intent next = shadowOf(qr).getNextStartedActivity();
        // Building the next activity from its intent lets the flow go on to the crawl result,
        // status 3.
        Robolectric.buildActivity(CrawlerAlipayVerifyActivity.class, next).setup();
        waitFor(() -> seen.contains(3));
    }

    @Test
    public void alipayScanLoginInTheWebViewHandsOffAfterTheLogin() throws Exception {
        c.b().a(callback, status("alipay_scan"));
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        CrawlerAlipayWebViewActivity a = open(CrawlerAlipayWebViewActivity.class);
        WebView web = a.findViewById(R.id.web_view);
        String loginUrl = shadowOf(web).getLastLoadedUrl();
        // the page script hands its HTML to the bridge; the QR code is drawn from it
        Object bridge = shadowOf(web).getJavascriptInterface("handler");
        Method m = bridge.getClass().getMethod("getloginsource", String.class, String.class);
        m.setAccessible(true);
        // Calls the bridge the way page script would, with the login page's HTML fetched from
        // loginUrl.
        m.invoke(bridge, "alipay", get(loginUrl));
        idle();
        assertNotNull(((ImageView) a.findViewById(R.id.barcode)).getDrawable());
        click(a, R.id.btncode);
        // With no such package installed, the first button tap only shows a toast.
        assertEquals("请先安装支付宝app", ShadowToast.getTextOfLatestToast());
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // ShadowPackageManager now reports the package as installed, so the second tap starts an
        // activity with an "alipayqr" URI.
        shadowOf(app().getPackageManager()).installPackage(alipay);
        click(a, R.id.btncode);
        assertEquals("alipayqr", shadowOf(a).getNextStartedActivity().getData().getScheme());
        // "session=" has 8 characters, so for ".../login?session=abc" this gives "abc"; it assumes
        // session is the last parameter.
        String session = loginUrl.substring(loginUrl.indexOf("session=") + 8);
        get(server.baseUrl() + "/crawler/qr/confirm?session=" + session);
        // Calls onPageStarted with the home page URL to drive the hand-off that a real page load
        // would trigger.
        shadowOf(web).getWebViewClient().onPageStarted(web, server.baseUrl() + "/crawler/alipay/home?session=" + session, null);
        assertEquals(2, (int) seen.get(0));
        assertTrue(a.isFinishing());
        assertEquals(Rong360CrawlerService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void moxieAuthorizationReportsStartThenSuccess() {
        CrawlerStatus st = status("moxie");
        st.obtainExtraParams().put("apikey", "key-1");
        c.b().a(callback, st);
        MoxieManagerActivity a = open(MoxieManagerActivity.class);
        waitFor(() -> seen.contains(3));
        // Here the first recorded status must be 6, with 3 coming later.
        assertEquals(6, (int) seen.get(0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void deviceIdIsStableAndReported() {
        String id = DeviceIdFacade.getDeviceId(app());
        assertEquals(id, DeviceIdFacade.getDeviceId(app()));
        // The id must be exactly 24 characters long and must not start with "ffff".
        assertEquals(24, id.length());
        assertFalse(id.startsWith("ffff"));
        List<Boolean> answers = new CopyOnWriteArrayList<>();
        DeviceIdFacade.report("app-1", "key-1", app(), (ok, msg) -> answers.add(ok));
        waitFor(() -> !answers.isEmpty());
        assertTrue(answers.get(0));
        // After the report, querying "appId" gives back the id that was reported.
        assertEquals("app-1", DeviceIdFacade.query("appId", "none", app()));
    }
}
