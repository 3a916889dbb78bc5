/*
 * Holds the module's application context and sends each new crawl task to its first screen.
 * a(Context) must run before b().a(...), because the dispatch passes the stored context to every
 * launcher. The callback is registered before any screen opens, so those screens can find it by
 * task id. The scan-login branch first fetches its rule over the gateway and opens the web view
 * only on a successful reply.
 */
package com.bravirel.app.crawler;

import android.content.Context;

import com.bravirel.app.crawler.Activity.CrawlerAlipayVerifyActivity;
import com.bravirel.app.crawler.Activity.CrawlerAlipayWebViewActivity;
import com.bravirel.app.crawler.domin.LoginSuccessRuleData;
import com.bravirel.app.crawler.http.HttpCallback;
import com.bravirel.app.crawler.http.HttpClient2;
import com.bravirel.app.crawler.http.HttpRequest;
import com.bravirel.app.crawler.http.Rong360AppException;
import com.bravirel.app.crawler.moxie.MoxieManagerActivity;
import com.bravirel.app.crawler.operator.OperatorVerifyManager;
import com.bravirel.app.crawler.util.CrawlerUtil;

import java.util.Map;

/**
 * The module's entry: a(Context) once at app start, then b().a(callback, status) starts a crawl task
 * and opens its first screen by status.type: "mobile" the operator login, "moxie" the Moxie
 * authorization, "alipay_scan" the scan login in a web view, any other module ("taobao", "alipay")
 * the account login (extra param "login_way": "1" password, "2" QR code; "1" when absent).
 */
public class c {
    public static final String LOGIN_RULE_METHOD = "crawler.api.mobile.sdkGetLoginRule";
    private static c instance;
    private static Context context;

    public static void a(Context ctx) {
        // Keeping the application context rather than the given one avoids holding an activity
        // past its life; the asset reader also depends on CrawlerUtil.appContext being set here.
        context = ctx.getApplicationContext();
        CrawlerUtil.appContext = context;
    }

    public static synchronized c b() {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    public void a(final a_2 callback, final CrawlerStatus status) {
        // A second start with the same taskid replaces the earlier callback, and a null taskid
        // throws here before anything opens.
        CrawlerConfig.getInstance().addTask(status.taskid, callback);
        // obtainExtraParams creates the map on first use, so extra is never null.
        Map<String, String> extra = status.obtainExtraParams();
        if ("mobile".equals(status.type)) {
            OperatorVerifyManager manager = OperatorVerifyManager.getInstance(context);
            manager.setCrawlerStatus(status);
            manager.showVerify(true, LOGIN_RULE_METHOD);
        } else if ("moxie".equals(status.type)) {
            MoxieManagerActivity.launch(context, status, "alipay", extra.get("apikey"));
        } else if ("alipay_scan".equals(status.type)) {
            String method = "crawler.api.alipay.getScanLoginRule";
            // A POST of the task's request params, with stat params naming the scan-login rule
            // method.
            HttpRequest request = new HttpRequest(CrawlerUrls.getGatewayUrl(), CrawlerUtil.requestParams(status),
                    true, false, false, CrawlerUtil.statParams(status, method));
            HttpClient2.request(request, new HttpCallback<LoginSuccessRuleData>() {
                @Override
                protected void onFailure(Rong360AppException e) {
                    // A failed rule fetch reports status 4 with code 1002 and the exception
                    // message straight to the callback, and no screen opens.
                    status.status = 4;
                    status.errorcode = 1002;
                    status.errormsg = e.getMessage();
                    callback.onStatusChanged(status);
                }

                @Override
                public void onSuccess(LoginSuccessRuleData rule) {
                    // Runs on the main thread. If the reply had no data, rule is null and
                    // rule.login_url throws; HttpClient2 turns that into onFailure, so the task is
                    // reported as status 4.
                    CrawlerAlipayWebViewActivity.launch(context, status, rule.login_url, "支付宝扫码登录", rule);
                }
            });
        } else {
            // An explicit login_way entry wins even when its value is null; with no entry at all
            // the login way is "1".
            String loginWay = extra.containsKey("login_way") ? extra.get("login_way") : "1";
            CrawlerAlipayVerifyActivity.startWithMethod(context, status, LOGIN_RULE_METHOD, loginWay, status.type);
        }
    }
}
