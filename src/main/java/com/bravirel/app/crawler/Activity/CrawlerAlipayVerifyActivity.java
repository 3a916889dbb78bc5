/*
 * Runs a multi-step login form whose fields, methods and follow-up steps are all described by
 * server replies. Every request goes through the requester, and its replies come back on
 * MessageHandler. A successful reply's OperatorInfo is fed to applyOperatorInfo, so that one
 * method does the first render, every later step, captcha refreshes, hand-offs and polling. The
 * shared crawlerStatus is changed along the way and pushed to the task callback looked up by task
 * id. Values set by one reply, such as nextMethod, inputViews and the hidden parameters in
 * nextInfo, are read by the next submit, so a reply must be applied before the user can submit.
 */
package com.bravirel.app.crawler.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravirel.app.crawler.CrawlerCallback;
import com.bravirel.app.crawler.CrawlerConfig;
import com.bravirel.app.crawler.CrawlerStatus;
import com.bravirel.app.crawler.Log.EventTracker;
import com.bravirel.app.crawler.domin.NextEntity;
import com.bravirel.app.crawler.domin.OperatorInfo;
import com.bravirel.app.crawler.operator.BaseActivity2;
import com.bravirel.app.crawler.operator.CheckBoxWithUrl;
import com.bravirel.app.crawler.operator.CrawlerOperatorFindPwdActivity;
import com.bravirel.app.crawler.operator.CrawlerOperatorRequester;
import com.bravirel.app.crawler.operator.ImageCodeLabel;
import com.bravirel.app.crawler.operator.LoadingDialog;
import com.bravirel.app.crawler.operator.TextChangeFrequentTextView;
import com.bravirel.app.crawler.util.CrawlerUtil;
import com.bravirel.service.Rong360CrawlerService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import crawler.res.AppResources;

/**
 * Several members used here (context, backPressed, showLoading, hideLoadingDialog,
 * showLoadingWithMessage, setTitleText, setLoadingListener, the two-button dialogs) are not
 * declared in this class and come from BaseActivity2.
 */
public class CrawlerAlipayVerifyActivity extends BaseActivity2 {
    public String loginWay;
    public String moduleName; //模块名称

    /**
     * onCreate replaces this initial value with the "method" intent extra in every launch, so the
     * value written here is never the one that gets requested.
     */
    private String loginRuleMethod = "crawler.api.mobile.sdkGetLoginRule";

    /**
     * onCreate routes this requester's replies to messageHandler, and onDestroy releases it.
     */
    protected CrawlerOperatorRequester requester = new CrawlerOperatorRequester();
    private MessageHandler messageHandler = new MessageHandler();
    /**
     * Method name taken from the latest reply's next entity; both a user submit and every polling
     * tick send their request to this method.
     */
    private String nextMethod;
    /**
     * Shared by requestLoginRule, validateAndSubmit and polling. The first two clear it before
     * filling it, while each polling tick re-sends whatever it holds at that moment.
     */
    private Map<String, String> requestParams = new HashMap<String, String>();

    private ImageCodeLabel imageCodeLabel;
    private Button verifyButton;
    /**
     * Key of the image-code input row; clearCaptchaInput looks the field up in inputViews by this
     * key.
     */
    private String imageCodeFieldKey;
    private String imageRefreshMethod;
    /**
     * Built in createImageCodeInput from the hidden parameters plus the row's refresh_param
     * entries; a refresh entry with the same key as a hidden one wins because it is put later.
     */
    private Map<String, String> imageRefreshParams = new HashMap<String, String>();

    private String smsCodeFieldKey;
    private String smsRefreshMethod;
    private Map<String, String> smsRefreshParams = new HashMap<String, String>();
    private NextEntity.ParamEntity smsCodeParam;

    /**
     * 0 means no form has been rendered yet. applyOperatorInfo raises it to 1 on the first render,
     * and requestLoginRule sets it back to 0. The message handler treats an error at step 0 as
     * fatal and finishes the activity.
     */
    private int step = 0;
    private LinearLayout contentLayout2;
    private TextView unverifiableView;
    private String unverifiableUrl;
    private String protocolUrl;
    private String findPwdUrl;

    private TextView findPwdView;
    /**
     * Maps each parameter key to the field the user types into. It is created only in
     * renderParams, so it stays null until the first render and validateAndSubmit returns false
     * before then.
     */
    private Map<String, TextView> inputViews;
    private CheckBoxWithUrl agreementBox;

    private String phoneNumber;
    private String userName;
    private CrawlerStatus crawlerStatus;
    /**
     * Keeps phoneNumber and crawlerStatus.phonenum in step with an edited phone field and asks for
     * a new login rule once a full number is typed.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stores the raw text here; trimming waits until afterTextChanged.
            phoneNumber = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            phoneNumber = phoneNumber.trim();
            crawlerStatus.phonenum = phoneNumber;
            // Only an exact length of 11 after trimming triggers the request, so a shorter or
            // padded entry does nothing.
            if (phoneNumber.length() == 11) {

                showLoading();
                requestLoginRule();
            }
        }
    };
    private Timer loadingTimer;
    /**
     * Milliseconds between polling ticks, derived from the reply's interval in seconds.
     */
    private int pollInterval;
    /**
     * Ticks left before polling gives up. Setting it to 0 makes the next tick take the end branch
     * in startLoadingTimer.
     */
    private int remainingPolls;
    /**
     * Defaults to three minutes and is recomputed as pollInterval times remainingPolls when
     * polling starts. For example, interval "5" and times "36" give 5000 * 36 = 180000 ms, which
     * is the same three minutes.
     */
    private int timeoutMillis = 3 * 60 * 1000;
    /**
     * True only while polling. It decides whether back shows the quit confirmation and whether the
     * handler hides the loading dialog after a reply.
     */
    private boolean loading = false;
    private NextEntity nextInfo;
    private NextEntity.ParamEntity imageCodeParam;
    private String picCodeValue;
    private String pwdKey;
    private String smsCodeKey;
    private String imageCodeKey;
    private String yrdFlag;

    private String orderId;
    private String productId;
    private String applyFrom;
    private String forgotPwdUrl;
    private String alertFindPwdUrl;
    private String activateUrl;
    private CrawlerCallback taskStore;
    /**
     * Counts replies with what 505001; the third one in a row shows the find-password dialog and
     * resets the count to 0.
     */
    private int wrongPwdCount;

    OperatorInfo operatorInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.aar_gc_activity_operator_auto);
        // The status object read here is the one that is mutated and reported throughout the
        // screen.
        crawlerStatus = (CrawlerStatus) getIntent().getSerializableExtra("crawler_status");

        loginWay = getIntent().getStringExtra("login_way");
        moduleName = getIntent().getStringExtra("module");
        if (crawlerStatus != null) {
            // The task callback is looked up only when a status was passed; every later report
            // checks taskStore for null first.
            taskStore = CrawlerConfig.getInstance().getTask(crawlerStatus.taskid);
        }
        loginRuleMethod = getIntent().getStringExtra("method");
        // Set before any request is made so that the first reply already reaches MessageHandler.
        requester.setHandler(messageHandler);

        phoneNumber = crawlerStatus.phonenum;
        userName = crawlerStatus.name;
        setTitleText("支付宝信息认证");

        this.applyFrom = getIntent().getStringExtra("apply_from");
        this.productId = getIntent().getStringExtra("product_id");
        this.orderId = getIntent().getStringExtra("order_id");

        findViewById(AppResources.ViewIds.mobileTip).setVisibility(View.GONE);
        contentLayout2 = (LinearLayout) findViewById(AppResources.ViewIds.view_content);
        unverifiableView = (TextView) findViewById(AppResources.ViewIds.not_verify);
        unverifiableView.setVisibility(View.GONE);
        findPwdView = (TextView) findViewById(AppResources.ViewIds.tv_find_pwd);
        findPwdView.setVisibility(View.GONE);
        verifyButton = (Button) findViewById(AppResources.ViewIds.begin_verify);
        agreementBox = (CheckBoxWithUrl) findViewById(AppResources.ViewIds.checkBox);
        // All three views are dispatched through onClick on this activity. The find-password view
        // later gets its own listener in applyOperatorInfo.
        verifyButton.setOnClickListener(this);
        unverifiableView.setOnClickListener(this);
        findPwdView.setOnClickListener(this);
        agreementBox.setOnAgreeItemClickListener(new CheckBoxWithUrl.OnAgreeItemClickListener() {
            @Override
            public void onAgreeItemClick() {
                EventTracker.onEvent("sdk_zhifubao_login", "sdk_zhifubao_login_law", CrawlerUtil.getStatParams(crawlerStatus));
                // protocolUrl is filled only by applyOperatorInfo, and the agreement box is hidden
                // while it is null.
                Intent intent = WebViewActivity.createIntent(context, protocolUrl, "服务条款");
                startActivity(intent);
            }
        });
        operatorInfo = (OperatorInfo) getIntent().getSerializableExtra("operatorinfo");

        // The two start methods lead to the two branches here. startWithMethod supplies a method,
        // so the login rule is fetched. startWithOperatorInfo supplies an OperatorInfo instead, so
        // it is rendered at once; without either, the screen closes.
        if (!TextUtils.isEmpty(loginRuleMethod)) {
            requestLoginRule();
        } else {
            if (operatorInfo != null) {
                applyOperatorInfo(operatorInfo);
                if (!this.loading) {
                    hideLoadingDialog();
                }
            } else {
                finish();
            }
        }
        // The dialog is shown after either path has begun. On the request path, the handler hides
        // it when the reply arrives and polling is not running.
        showLoading();
        // Back pressed inside the loading dialog is forwarded only while polling, which then
        // brings up the quit confirmation.
        setLoadingListener(new LoadingDialog.BackPressListener() {
            @Override
            public void onBackPress() {
                if (loading) {
                    onBackPressed();
                }
            }
        });
        // When the passed OperatorInfo already asks for a code submit, the dialog shown above is
        // hidden again. Any exception, such as no OperatorInfo on the method path, is swallowed so
        // that start-up continues.
        try {
            if (operatorInfo.getNext().getMethod().contains("crawler.api.alipay.submitCode")) {
                hideLoadingDialog();
            }
        } catch (Exception e) {

        }
        EventTracker.onEvent("sdk_zhifubao_login", "page_start", CrawlerUtil.getStatParams(crawlerStatus));
    }

    AlertDialog backDialog;

    @Override
    public void onBackPressed() {
        // While polling, back asks for confirmation instead of leaving at once.
        if (loading) {
            EventTracker.onEvent("sdk_zhifubao_loading", "sdk_zhifubao_loading_back", CrawlerUtil.getStatParams(crawlerStatus));
            // A dialog that is already showing is shown again rather than built a second time.
            if (backDialog != null && backDialog.isShowing()) {
                backDialog.show();
            } else {
                backDialog = new AlertDialog.Builder(this)
                        .setMessage("退出可能导致认证失败，是否退出")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EventTracker.onEvent("sdk_zhifubao_loading", "sdk_zhifubao_loading_quit", CrawlerUtil.getStatParams(crawlerStatus));
                                // Zeroing the count makes a pending timer tick take its end
                                // branch. finish then leads to onDestroy, which cancels the timer.
                                remainingPolls = 0;
                                if (backDialog != null) {
                                    backDialog.dismiss();
                                    backDialog = null;
                                }
                                finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EventTracker.onEvent("sdk_zhifubao_loading", "sdk_zhifubao_loading_stay", CrawlerUtil.getStatParams(crawlerStatus));
                                if (backDialog != null) {
                                    backDialog.dismiss();
                                }
                            }
                        }).show();

            }
        } else {
            // When not polling, status 5 is reported before the normal back handling closes the
            // screen.
            if (crawlerStatus != null && taskStore != null) {
                crawlerStatus.status = 5;
                taskStore.onStatusChanged(crawlerStatus);
            }
            super.onBackPressed();
        }
    }

    /**
     * Copies every field's trimmed text into requestParams and stops at the first empty one with a
     * toast. With submit false it only checks and fills the map. With submit true it also needs
     * the agreement box checked and then sends the request to nextMethod.
     */
    private boolean validateAndSubmit(boolean submit) {
        if (inputViews == null)
            return false;
        Set<String> values = inputViews.keySet();
        requestParams.clear();
        for (String key : values) {
            TextView textView = inputViews.get(key);
            String text = textView.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(context, "请完成信息填写", Toast.LENGTH_LONG).show();
                return false;
            }
            requestParams.put(key, text);
        }
        if (submit) {
            if (!agreementBox.isChecked()) {
                Toast.makeText(this, "请先阅读服务条款", Toast.LENGTH_LONG).show();
                return false;
            }
            this.showLoadingWithMessage("请稍候");
            // order_id goes in after the user's fields, and the hidden parameters after that. A
            // hidden key equal to a field key or to order_id therefore replaces the typed value in
            // the request.
            requestParams.put("order_id", orderId);
            fillHiddenParams(requestParams);
            requester.request(crawlerStatus, nextMethod, requestParams);
        }

        return true;
    }

    /**
     * Always returns true. The reply is rendered from scratch because step becomes 0, which also
     * makes any error on this request close the activity.
     */
    private boolean requestLoginRule() {
        requestParams.clear();
        requestParams.put("module", moduleName);
        requestParams.put("login_way", loginWay);
        step = 0;
        requester.request(crawlerStatus, loginRuleMethod, requestParams);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Sets the flag inherited from the base class; onDestroy reads it to report status
                // 5 and log the back event.
                backPressed = true;
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == AppResources.ViewIds.begin_verify) {
            EventTracker.onEvent("sdk_zhifubao_login", "sdk_zhifubao_login", CrawlerUtil.getStatParams(crawlerStatus));
            EventTracker.onEvent("sdk_zhifubao_login", "sdk_zhifubao_identifying_next", CrawlerUtil.getStatParams(crawlerStatus));
            // Submit reads every field in inputViews, so nothing is sent before a form has been
            // rendered.
            validateAndSubmit(true);
        } else if (id == AppResources.ViewIds.not_verify) {
            startActivity(WebViewActivity.createIntent(context, unverifiableUrl, "无法验证"));
        }
        // The view is also passed on to the base class for its own handling, after this class's
        // own checks.
        super.onClick(view);
    }

    /**
     * Applies one successful reply. It may hand off to another screen, start the background
     * service, refresh the captcha, end on a terminal crawler status, or render or extend the
     * form. Afterwards it may start polling, and it always updates the agreement box.
     */
    private void applyOperatorInfo(OperatorInfo operatorInfo) {
        // A null reply ends the flow through abortVerify; the visibility update below it runs
        // while the activity is finishing.
        if (operatorInfo == null) {
            abortVerify();
            if (protocolUrl == null) {
                agreementBox.setVisibility(View.GONE);
            } else {
                agreementBox.setVisibility(View.VISIBLE);
            }
            return;
        }
        // An empty session in the reply leaves the current session id unchanged.
        if (!TextUtils.isEmpty(operatorInfo.session)) {
            crawlerStatus.sessionid = operatorInfo.session;
        }
        crawlerStatus.obtainExtraParams().put("crawl_source", operatorInfo.crawl_source);
        unverifiableUrl = operatorInfo.unauthorable_url;
        protocolUrl = operatorInfo.user_protocol_url;
        findPwdUrl = operatorInfo.find_password_url;
        if (TextUtils.isEmpty(findPwdUrl)) {
            findPwdView.setVisibility(View.GONE);
        } else {
            findPwdView.setVisibility(View.VISIBLE);
        }
        // Replaces the listener set in onCreate, so taps on this view open findPwdUrl in the web
        // view and no longer go through onClick.
        findPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent("sdk_zhifubao_login", "sdk_zhifubao_getbackpassword", CrawlerUtil.getStatParams(crawlerStatus));
                Intent intent = WebViewActivity.createIntent(context, findPwdUrl, "找回密码");
                startActivity(intent);
            }
        });
        if (operatorInfo.getNext() != null) {
            nextInfo = operatorInfo.getNext();
            nextMethod = operatorInfo.getNext().getMethod();
            // Either condition hands the flow to AlipayYRDVerifyActivity and closes this screen
            // before any rows are built.
            if (nextMethod.contains("checkLoginStatus") || "21".equals(operatorInfo.getNext().type)) {

                AlipayYRDVerifyActivity.start(this, crawlerStatus, nextMethod, operatorInfo);

                finish();
                return;
            } else if (nextMethod.contains("crawler.api.alipay.submitCode")) {
                // Clearing loading lets the handler hide the loading dialog once this reply has
                // been handled.
                this.loading = false;
            }
            verifyButton.setVisibility(View.VISIBLE);
            // Every reply with a next entity clears the rows shown so far before building the new
            // ones.
            contentLayout2.removeAllViews();
            List<NextEntity.ParamEntity> params = operatorInfo.getNext().getParam();

            // First reply after a login-rule request. The session id is copied only if none is set
            // yet, and only then is status 1 reported.
            if (step == 0) {
                if (TextUtils.isEmpty(crawlerStatus.sessionid)) {
                    if (!TextUtils.isEmpty(operatorInfo.session)) {
                        crawlerStatus.sessionid = operatorInfo.session;
                        crawlerStatus.status = 1;
                        if (taskStore != null) {
                            taskStore.onStatusChanged(crawlerStatus);
                        }
                    }
                }
                TextView tips = (TextView) findViewById(AppResources.ViewIds.tips);
                if (!TextUtils.isEmpty(operatorInfo.tips)) {
                    tips.setText(operatorInfo.tips);
                } else
                    tips.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(operatorInfo.prompt)) {
                    ((TextView) findViewById(AppResources.ViewIds.tv_promt)).setText(operatorInfo.prompt);
                }
                // step is raised before rendering, so replies that arrive later take the other
                // branch.
                step++;
                renderParams(params);
            } else {
                if (params != null) {
                    for (NextEntity.ParamEntity nextParams : params) {
                        // Fields are pre-filled only when the current phone number still matches
                        // the status. Type 1 gets the stored name and type 2 the stored id card
                        // number, and a pre-filled row is shown disabled.
                        if (!TextUtils.isEmpty(phoneNumber) && crawlerStatus != null) {
                            if (phoneNumber.equals(crawlerStatus.phonenum)) {
                                if (1 == nextParams.getType() && !TextUtils.isEmpty(crawlerStatus.name)) {
                                    nextParams.setValue(crawlerStatus.name);
                                } else if (2 == nextParams.getType() && !TextUtils.isEmpty(crawlerStatus.idCard)) {
                                    nextParams.setValue(crawlerStatus.idCard);
                                }
                            }
                        }
                        if (1 == nextParams.getType()) {
                            contentLayout2.addView(createPlainInput(nextParams));
                        } else if (2 == nextParams.getType()) {
                            contentLayout2.addView(createStringInput(nextParams));
                        } else if (3 == nextParams.getType() || 4 == nextParams.getType() || 6 == nextParams.getType()) {
                            contentLayout2.addView(createHintInput(nextParams));
                        } else if (5 == nextParams.getType()) {
                            contentLayout2.addView(createNumberInput(nextParams));
                        } else if (8 == nextParams.getType()) {
                            imageCodeParam = nextParams;
                            imageCodeKey = nextParams.getKey();
                            imageRefreshMethod = nextParams.getRefresh_method();
                            picCodeValue = nextParams.getValue();
                            // The image row reads picCodeValue, so it must be set just before the
                            // row is created.
                            contentLayout2.addView(createImageCodeInput(imageCodeParam));
                        } else if (9 == nextParams.getType()) {//短信验证码
                            smsCodeParam = nextParams;
                            smsCodeKey = nextParams.getKey();
                            smsRefreshMethod = nextParams.getRefresh_method();
                            contentLayout2.addView(createSmsCodeInput(smsCodeParam));
                        } else if (13 == nextParams.getType()) {//密码
                            pwdKey = nextParams.getKey();
                            contentLayout2.addView(createPasswordInput(nextParams));
                            // Two password rows are built from the same parameter and register
                            // under the same key in inputViews.
                            contentLayout2.addView(createPasswordInput(nextParams));
                        } else if (nextParams.getType() == 7 || 14 == nextParams.getType()) {
                            pwdKey = nextParams.getKey();
                            contentLayout2.addView(createPasswordInput(nextParams));
                        } else if (18 == nextParams.getType()) {
                            contentLayout2.addView(createFixedNumberInput(nextParams));
                        } else if (20 == nextParams.getType()) {
                            contentLayout2.addView(createSmsSendInput(nextParams));
                        } else
                            contentLayout2.addView(createPlainInput(nextParams));
                    }
                }
            }
        } else if (operatorInfo.pic_code != null) {
            picCodeValue = operatorInfo.pic_code;
            refreshImageCode();
        } else if ("6".equals(operatorInfo.crawler_way)) { //6 交由后台服务抓取
            // The status is wrapped in a Bundle under "status", and that Bundle is put in the
            // intent extra "status".
            Intent intent = new Intent(this, Rong360CrawlerService.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("status", crawlerStatus);
            intent.putExtra("status", bundle);
            startService(intent);
            abortVerify();
        } else if (!TextUtils.isEmpty(operatorInfo.crawler_status)) {
            // Crawler status 2 becomes status 3. Status 3 or 4 becomes status 4 with error code
            // 1004. Both stop polling and close the screen. Any other non-empty value leaves the
            // screen and any polling as they are.
            if (operatorInfo.crawler_status.equals("2")
                    || operatorInfo.crawler_status.equals("3")
                    || operatorInfo.crawler_status.equals("4")
                    ) {
                loading = false;
                if (operatorInfo.crawler_status.equals("2")) {
                    crawlerStatus.status = 3;
                } else if (operatorInfo.crawler_status.equals("3") || operatorInfo.crawler_status.equals("4")) {
                    crawlerStatus.status = 4;
                    crawlerStatus.errorcode = 1004;
                }
                if (loadingTimer != null) {
                    loadingTimer.cancel();
                    loadingTimer.purge();
                    loadingTimer = null;
                }
                if (taskStore != null && crawlerStatus != null) {
                    taskStore.onStatusChanged(crawlerStatus);
                }
                finish();
            }
        } else {
            abortVerify();
        }
        // Checked after the chain above, so it also runs after a form render. It hides the submit
        // button, reports status 2 and polls nextMethod. For example, interval "3" and times "20"
        // give pollInterval 3000, remainingPolls 20 and timeoutMillis 60000.
        if ("7".equals(operatorInfo.crawler_way)) {
            verifyButton.setVisibility(View.GONE);
            if (crawlerStatus != null && taskStore != null) {
                crawlerStatus.status = 2;
                taskStore.onStatusChanged(crawlerStatus);
            }
            if (!TextUtils.isEmpty(operatorInfo.getNext().interval)) {
                // The reply's interval is in seconds and is multiplied by 1000 to get
                // milliseconds.
                pollInterval = Integer.parseInt(operatorInfo.getNext().interval) * 1000;
            }
            if (!TextUtils.isEmpty(operatorInfo.getNext().times)) {
                remainingPolls = Integer.parseInt(operatorInfo.getNext().times);
            }
            timeoutMillis = pollInterval * remainingPolls;
            startLoadingTimer();
        }
        if (protocolUrl == null) {
            agreementBox.setVisibility(View.GONE);
        } else {
            agreementBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Polls nextMethod with requestParams on a background Timer until remainingPolls runs out.
     * Each tick refreshes the loading message on the UI thread.
     */
    private void startLoadingTimer() {

        // Any earlier timer is cancelled first, so only one polling loop runs at a time.
        if (loadingTimer != null) {
            loadingTimer.cancel();
            loadingTimer.purge();
            loadingTimer = null;
        }

        loadingTimer = new Timer();
        // Set before the first tick so that replies arriving during polling do not hide the
        // loading dialog.
        loading = true;
        if (operatorInfo != null && operatorInfo.load_msg != null && !TextUtils.isEmpty(operatorInfo.load_msg))
            showLoadingWithMessage(operatorInfo.load_msg);
        else
            showLoadingWithMessage("正在查询信息，请耐心等待");
        // Delay 0 sends the first poll at once. With remainingPolls 3, three ticks each send one
        // request and the fourth tick ends polling. Timer needs a positive period, so pollInterval
        // must be above zero by now.
        loadingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The end branch runs on the timer thread: it logs the timeout, hides the dialog,
                // finishes, and stops this timer.
                if (remainingPolls == 0) { // 结束
                    loading = false;
                    EventTracker.onEvent("sdk_zhifubao_loading", "sdk_zhifubao_loading_overtime", CrawlerUtil.getStatParams(crawlerStatus));
                    hideLoadingDialog();
                    finish();
                    loadingTimer.cancel();
                    loadingTimer.purge();
                    loadingTimer = null;
                } else {
                    remainingPolls--;
                    // TimerTask runs off the main thread, so the dialog text is changed through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (operatorInfo != null && operatorInfo.load_msg != null && !TextUtils.isEmpty(operatorInfo.load_msg))
                                showLoadingWithMessage(operatorInfo.load_msg);
                            else
                                showLoadingWithMessage("正在查询信息，请耐心等待");

                        }
                    });
                    requester.request(crawlerStatus, nextMethod, requestParams);
                }
            }
        }, 0, pollInterval);
    }

    /**
     * Row for parameter type 2, with input limited to 18 characters. A value sent by the server is
     * shown in a disabled field; otherwise the field is editable and shows the hint.
     */
    private View createStringInput(NextEntity.ParamEntity nextParams) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(AppResources.LayoutIds.aar_item_shebao_input_string, null);
        TextView title = (TextView) v.findViewById(AppResources.ViewIds.title);
        EditText string = (EditText) v.findViewById(AppResources.ViewIds.input_string);
        string.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        title.setText(nextParams.getTitle());
        if (!TextUtils.isEmpty(nextParams.getValue())) {
            string.setText(nextParams.getValue());
            string.setEnabled(false);
        } else {
            string.setHint(nextParams.getHint());
            string.setEnabled(true);
        }
        inputViews.put(nextParams.getKey(), string);
        return v;
    }

    /**
     * Row for types 3, 4 and 6. It never shows a server value, only the hint, and the field stays
     * editable.
     */
    private View createHintInput(NextEntity.ParamEntity nextParams) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(AppResources.LayoutIds.aar_item_shebao_input_string, null);
        TextView title = (TextView) v.findViewById(AppResources.ViewIds.title);
        EditText string = (EditText) v.findViewById(AppResources.ViewIds.input_string);
        title.setText(nextParams.getTitle());
        string.setHint(nextParams.getHint());
        inputViews.put(nextParams.getKey(), string);
        return v;
    }

    /**
     * Returns null for a null parameter. Otherwise it returns a password row with an eye icon that
     * switches between masked and plain text.
     */
    private View createPasswordInput(NextEntity.ParamEntity nextParams) {
        View v = null;
        if (nextParams != null) {
            v = getLayoutInflater().inflate(AppResources.LayoutIds.aar_item_edit_pwd, null);
            TextView title = (TextView) v.findViewById(AppResources.ViewIds.mobilePwdLeft);
            final EditText text = (EditText) v.findViewById(AppResources.ViewIds.mobilePwd);
            final ImageView control_pwd = (ImageView) v.findViewById(AppResources.ViewIds.control_pwd);
            control_pwd.setVisibility(View.VISIBLE);
            control_pwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (text.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        text.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        // Changing the transformation method resets the cursor, so it is moved
                        // back to the end of the text.
                        text.setSelection(text.getText().toString().length());
                        control_pwd.setImageResource(AppResources.DrawableIds.aar_pwd_icon_open);
                    } else {
                        text.setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                        text.setSelection(text.getText().toString().length());
                        control_pwd.setImageResource(AppResources.DrawableIds.aar_pwd_icon_closed);
                    }
                }
            });
            title.setText(nextParams.getTitle());
            text.setHint(nextParams.getHint());
            inputViews.put(nextParams.getKey(), text);
        }
        return v;
    }

    /**
     * Row used for type 1 and for any type not handled elsewhere. A server value is shown
     * disabled; otherwise the field is editable and shows the hint.
     */
    private View createPlainInput(NextEntity.ParamEntity nextParams) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(AppResources.LayoutIds.aar_item_shebao_input_string, null);
        TextView title = (TextView) v.findViewById(AppResources.ViewIds.title);
        EditText string = (EditText) v.findViewById(AppResources.ViewIds.input_string);
        title.setText(nextParams.getTitle());
        if (!TextUtils.isEmpty(nextParams.getValue())) {
            string.setText(nextParams.getValue());
            string.setEnabled(false);
        } else {
            string.setEnabled(true);
            string.setHint(nextParams.getHint());
        }
        inputViews.put(nextParams.getKey(), string);
        return v;
    }

    /**
     * Does nothing until an image-code row has created the label; it redraws the label with the
     * current picCodeValue.
     */
    private void refreshImageCode() {
        if (imageCodeLabel != null) {
            imageCodeLabel.showCodeImage(picCodeValue);
        }
    }

    /**
     * Empties the typed captcha so that a new image is not submitted with the old answer.
     */
    private void clearCaptchaInput() {
        if (imageCodeFieldKey != null && inputViews.containsKey(imageCodeFieldKey)) {
            EditText view = (EditText) inputViews.get(imageCodeFieldKey);
            if (view != null) {
                view.setText("");
            }
        }
    }

    /**
     * Builds the captcha row and its refresh request. A tap sends imageRefreshMethod with
     * imageRefreshParams, and the reply's pic_code reaches refreshImageCode through
     * applyOperatorInfo.
     */
    private View createImageCodeInput(NextEntity.ParamEntity nextParams) {
        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout v = (RelativeLayout) inflater.inflate(AppResources.LayoutIds.aar_item_shebao_input_imgcode, null);
        EditText input_code = (EditText) v.findViewById(AppResources.ViewIds.input_code);
        TextView title = (TextView) v.findViewById(AppResources.ViewIds.title);
        imageCodeLabel = (ImageCodeLabel) v.findViewById(AppResources.ViewIds.img_code_container);
        title.setText(nextParams.getTitle());
        input_code.setHint(nextParams.getHint());
        imageCodeLabel.showCodeImage(picCodeValue);
        imageCodeFieldKey = nextParams.getKey();
        inputViews.put(nextParams.getKey(), input_code);
        imageRefreshParams.clear();
        // The hidden parameters go in first, so that refresh_param values with the same key
        // replace them.
        fillHiddenParams(imageRefreshParams);
        List<NextEntity.ParamEntity.RefreshParamEntity> refresh_param = nextParams.getRefresh_param();
        for (NextEntity.ParamEntity.RefreshParamEntity refreshParam : refresh_param) {
            imageRefreshParams.put(refreshParam.getKey(), refreshParam.getValue());
        }

        imageCodeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent("sdk_zhifubao_login", "sdk_zhifubao_identifying_getpiccode", CrawlerUtil.getStatParams(crawlerStatus));
                imageCodeLabel.showLoading();
                requester.request(crawlerStatus, imageRefreshMethod, imageRefreshParams);
            }
        });
        return v;
    }

    /**
     * Row for type 20, where the user sends a text message. The button opens the system messaging
     * screen with the receiver and body taken from the row's refresh parameters; the code typed
     * afterwards is submitted with the form.
     */
    private View createSmsSendInput(final NextEntity.ParamEntity nextParams) {
        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout v = (RelativeLayout) inflater.inflate(AppResources.LayoutIds.aar_item_shebao_send_sms_get_code, null);
        EditText input_code = (EditText) v.findViewById(AppResources.ViewIds.input_code);
        TextView title = (TextView) v.findViewById(AppResources.ViewIds.title);
        title.setText(nextParams.getTitle());
        input_code.setHint(nextParams.getHint());
        inputViews.put(nextParams.getKey(), input_code);
        TextView textView = (TextView) v.findViewById(AppResources.ViewIds.get_sms_code);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent("sdk_zhifubao_login", "sdk_zhifubao_identifying_sendmsg", CrawlerUtil.getStatParams(crawlerStatus));
                // 打开系统短信界面发送短信
                Uri uri = Uri.parse("smsto:" + getSmsReceiver(nextParams));
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.putExtra("sms_body", getSmsContent(nextParams));
                startActivity(it);
            }
        });
        return v;
    }

    /**
     * Returns the value of the first refresh entry keyed "reciever", or null when there is none or
     * the list is missing.
     */
    private String getSmsReceiver(NextEntity.ParamEntity nextParams) {
        List<NextEntity.ParamEntity.RefreshParamEntity> refresh_param = nextParams.getRefresh_param();
        if (refresh_param != null) {
            for (NextEntity.ParamEntity.RefreshParamEntity refreshParam : refresh_param) {
                if (refreshParam.getKey().equals("reciever")) {
                    return refreshParam.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Returns the value of the first refresh entry keyed "content", or null when there is none or
     * the list is missing.
     */
    private String getSmsContent(NextEntity.ParamEntity nextParams) {
        List<NextEntity.ParamEntity.RefreshParamEntity> refresh_param = nextParams.getRefresh_param();
        if (refresh_param != null) {
            for (NextEntity.ParamEntity.RefreshParamEntity refreshParam : refresh_param) {
                if (refreshParam.getKey().equals("content")) {
                    return refreshParam.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Empties the SMS code field; it does nothing while smsCodeFieldKey is null or not in
     * inputViews.
     */
    private void clearSmsInput() {
        if (smsCodeFieldKey != null && inputViews.containsKey(smsCodeFieldKey)) {
            EditText view = (EditText) inputViews.get(smsCodeFieldKey);
            if (view != null) {
                view.setText("");
            }
        }
    }

    /**
     * Row for type 9. The countdown starts as soon as the row is built. Each tap restarts it and
     * asks the requester to resend the code with the hidden and refresh parameters.
     */
    private View createSmsCodeInput(final NextEntity.ParamEntity nextParams) {
        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout v = (RelativeLayout) inflater.inflate(AppResources.LayoutIds.aar_item_shebao_input_messagecode, null);
        EditText input_code = (EditText) v.findViewById(AppResources.ViewIds.input_code);
        TextView title = (TextView) v.findViewById(AppResources.ViewIds.title);
        title.setText(nextParams.getTitle());
        input_code.setHint(nextParams.getHint());
        inputViews.put(nextParams.getKey(), input_code);
        final TextChangeFrequentTextView smsButton = (TextChangeFrequentTextView) v.findViewById(AppResources.ViewIds.get_sms_code);
        smsButton.startCountdown();
        smsRefreshParams.clear();
        fillHiddenParams(smsRefreshParams);
        // The null and size check lets a parameter without refresh entries still build its row.
        if (nextParams.getRefresh_param() != null && nextParams.getRefresh_param().size() > 0) {
            for (NextEntity.ParamEntity.RefreshParamEntity refreshParam : nextParams.getRefresh_param()) {
                smsRefreshParams.put(refreshParam.getKey(), refreshParam.getValue());
            }
        }
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent("sdk_zhifubao_login", "sdk_zhifubao_identifying_sendmsg", CrawlerUtil.getStatParams(crawlerStatus));
                smsButton.startCountdown();
                requester.refreshSmsCode(crawlerStatus, smsRefreshMethod, smsRefreshParams);
            }
        });
        return v;
    }

    /**
     * Editable numeric row for type 5, pre-filled with the server value when one is given.
     */
    private View createNumberInput(NextEntity.ParamEntity nextParams) {
        View v = null;
        if (nextParams != null) {
            v = getLayoutInflater().inflate(AppResources.LayoutIds.aar_item_edit_text, null);
            TextView title = (TextView) v.findViewById(AppResources.ViewIds.title);
            EditText text = (EditText) v.findViewById(AppResources.ViewIds.text);
            text.setFocusable(true);
            title.setText(nextParams.getTitle());
            text.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputViews.put(nextParams.getKey(), text);
            text.setText(nextParams.getValue());
            text.setHint(nextParams.getHint());
        }
        return v;
    }

    /**
     * Numeric row for type 18. It is not focusable, so the server value is shown but the keyboard
     * cannot reach the field.
     */
    private View createFixedNumberInput(NextEntity.ParamEntity nextParams) {
        View v = null;
        if (nextParams != null) {
            v = getLayoutInflater().inflate(AppResources.LayoutIds.aar_item_edit_text, null);
            TextView title = (TextView) v.findViewById(AppResources.ViewIds.title);
            EditText text = (EditText) v.findViewById(AppResources.ViewIds.text);
            text.setFocusable(false);
            title.setText(nextParams.getTitle());
            text.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputViews.put(nextParams.getKey(), text);
            text.setText(nextParams.getValue());
            text.setHint(nextParams.getHint());
        }
        return v;
    }

    /**
     * First-step render. A new inputViews map replaces any previous one, and the rows are rebuilt
     * from the parameter list in its order. A null list leaves the current rows and map untouched.
     */
    private void renderParams(List<NextEntity.ParamEntity> params) {
        if (params == null) {
            return;
        }
        inputViews = new HashMap<>();
        contentLayout2.removeAllViews();
        for (NextEntity.ParamEntity nextParams : params) {
            if (1 == nextParams.getType()) {
                contentLayout2.addView(createPlainInput(nextParams));
            } else if (2 == nextParams.getType()) {
                contentLayout2.addView(createStringInput(nextParams));
            } else if (3 == nextParams.getType() || 4 == nextParams.getType() || 6 == nextParams.getType()) {
                contentLayout2.addView(createHintInput(nextParams));
            } else if (5 == nextParams.getType()) {
                contentLayout2.addView(createNumberInput(nextParams));
            } else if (7 == nextParams.getType()) {
                contentLayout2.addView(createPasswordInput(nextParams));
            } else if (8 == nextParams.getType()) {
                imageCodeParam = nextParams;
                imageCodeKey = nextParams.getKey();
                imageRefreshMethod = nextParams.getRefresh_method();
                picCodeValue = nextParams.getValue();
                contentLayout2.addView(createImageCodeInput(imageCodeParam));
            } else if (9 == nextParams.getType()) {//短信验证码
                smsCodeParam = nextParams;
                smsCodeKey = nextParams.getKey();
                smsRefreshMethod = nextParams.getRefresh_method();
                contentLayout2.addView(createSmsCodeInput(smsCodeParam));
            } else if (13 == nextParams.getType()) {//密码
                pwdKey = nextParams.getKey();
                contentLayout2.addView(createPasswordInput(nextParams));
                contentLayout2.addView(createPasswordInput(nextParams));
            } else if (nextParams.getType() == 7 || 14 == nextParams.getType()) {
                pwdKey = nextParams.getKey();
                contentLayout2.addView(createPasswordInput(nextParams));
            } else if (18 == nextParams.getType()) {
                contentLayout2.addView(createFixedNumberInput(nextParams));
            } else if (20 == nextParams.getType()) {
                contentLayout2.addView(createSmsSendInput(nextParams));
            } else
                contentLayout2.addView(createPlainInput(nextParams));
        }
    }

    /**
     * Reports status 2 when a task is known and always closes the screen.
     */
    private void abortVerify() {
        if (crawlerStatus != null && taskStore != null) {
            crawlerStatus.status = 2;
            taskStore.onStatusChanged(crawlerStatus);
        }
        finish();
    }

    /**
     * Copies each hidden key and value of the latest next entity into the map, replacing earlier
     * values with the same key. It adds nothing before the first reply with a next entity.
     */
    private void fillHiddenParams(Map<String, String> params) {
        if (nextInfo != null) {
            List<NextEntity.HiddenEntity> hiddens = nextInfo.getHidden();
            if (hiddens != null) {
                for (NextEntity.HiddenEntity hiddenParamEntity : hiddens) {
                    params.put(hiddenParamEntity.getKey(), hiddenParamEntity.getValue());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoadingDialog();
        // Only a real back key press, recorded in onKeyDown, reports status 5 and logs the back
        // event on destroy.
        if (backPressed) {
            if (crawlerStatus != null && taskStore != null) {
                crawlerStatus.status = 5;
                taskStore.onStatusChanged(crawlerStatus);
            }
            EventTracker.onEvent("sdk_zhifubao_login", "sdk_zhifubao_login_back", CrawlerUtil.getStatParams(crawlerStatus));
        }
        if (messageHandler != null) {
            // Pending replies are dropped and the requester is released, so a late reply cannot
            // call applyOperatorInfo on a destroyed screen.
            messageHandler.removeCallbacksAndMessages(null);
            requester.release();
            messageHandler = null;
        }
        if (loadingTimer != null) {
            loadingTimer.cancel();
            loadingTimer.purge();
            loadingTimer = null;
        }
    }

    /**
     * Handles every requester reply on the main thread. arg1 0 carries an OperatorInfo under
     * "data". arg1 201 is neither applied nor shown. Any other arg1 is an error whose text is
     * under "msg", and msg.what picks the dialog used for it.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (CrawlerUtil.debug) {
                Log.d(CrawlerConfig.TAG, "handleMessage msg.arg1 " + msg.arg1 + "mstep" + step);
            }
            if (msg.arg1 == 0) {
                OperatorInfo operatorInfo = (OperatorInfo) msg.getData().getSerializable("data");
                applyOperatorInfo(operatorInfo);
            } else if (msg.arg1 != 201) {
                String error = (String) msg.getData().get("msg");
                // For these two arg1 codes the typed captcha is cleared and a new image is
                // requested; 211101 also clears the SMS code. The error below is still shown.
                if (msg.arg1 == 210101) {
                    clearCaptchaInput();
                    requester.request(crawlerStatus, imageRefreshMethod, imageRefreshParams);
                }
                if (msg.arg1 == 211101) {
                    clearSmsInput();
                    clearCaptchaInput();
                    requester.request(crawlerStatus, imageRefreshMethod, imageRefreshParams);
                }
                // An empty error text is replaced with a general busy message, so the toast and
                // dialogs always have text.
                if (TextUtils.isEmpty(error)) {
                    error = "系统繁忙，请稍候再试";
                }
                // An error before any form is shown ends the flow: status 4 with error code 1002
                // and the message are reported, then the screen closes.
                if (step == 0) {
                    if (crawlerStatus != null && taskStore != null) {
                        crawlerStatus.errorcode = 1002;
                        crawlerStatus.errormsg = error;
                        crawlerStatus.status = 4;
                        taskStore.onStatusChanged(crawlerStatus);
                    }
                    Toast.makeText(CrawlerAlipayVerifyActivity.this, error, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // Any of these what codes logs a count event and offers two choices. The first
                    // recovers the password, through the find-password screen when yrdFlag is "1"
                    // or the findPwdUrl web page otherwise. The second fetches the login rule
                    // again, which rebuilds the form from step 0.
                    if (msg.what == 506102 || msg.what == 506012
                            || msg.what == 506030 || msg.what == 506006
                            || msg.what == 506029 || msg.what == 506019
                            || msg.what == 506201 || msg.what == 506017
                            || msg.what == 506005 || msg.what == 506028
                            || msg.what == 506009) {
                        Map<String, String> params = new HashMap<>();
                        params.put("productID", productId);
                        params.put("apply_from", applyFrom);
                        params.put("order_id", orderId);
                        params.putAll(CrawlerUtil.getStatParams(crawlerStatus));
                        EventTracker.onEvent("sdk_zhifubao_login", "operation_alert_times", params);
                        showRetryLoginDialog(error, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if ("1".equals(yrdFlag)) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("productID", productId);
                                    params.put("apply_from", applyFrom);
                                    params.put("order_id", orderId);
                                    params.putAll(CrawlerUtil.getStatParams(crawlerStatus));
                                    EventTracker.onEvent("sdk_yrd_zhifubao_login", "yrd_zhifubao_alert_getbackpassword", params);
                                    Intent intent = new Intent();
                                    intent.putExtra("crawler_status", crawlerStatus);
                                    intent.setClass(CrawlerAlipayVerifyActivity.this, CrawlerOperatorFindPwdActivity.class);
                                    intent.putExtra("phone_num", phoneNumber);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("productID", productId);
                                    params.put("apply_from", applyFrom);
                                    params.put("order_id", orderId);
                                    params.putAll(CrawlerUtil.getStatParams(crawlerStatus));
                                    EventTracker.onEvent("sdk_zhifubao_login", "zhifubao_alert_getbackpassword", params);
                                    Intent intent = WebViewActivity.createIntent(context, findPwdUrl, "忘记密码");
                                    startActivity(intent);
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Map<String, String> params = new HashMap<String, String>();
                                params.put("productID", productId);
                                params.put("apply_from", applyFrom);
                                params.put("order_id", orderId);
                                params.putAll(CrawlerUtil.getStatParams(crawlerStatus));
                                EventTracker.onEvent("sdk_zhifubao_login", "zhifubao_alert_login", params);
                                dialog.dismiss();
                                showLoading();
                                requestLoginRule();
                            }
                        });
                    } else if (msg.what == 505001) {
                        // The first two wrong-password replies only toast. The third shows the
                        // find-password dialog with the URL from the reply and resets the count,
                        // so the next dialog comes after three more.
                        wrongPwdCount++;
                        if (wrongPwdCount >= 3) {
                            wrongPwdCount = 0;
                            alertFindPwdUrl = msg.getData().getString("find_password_url");
                            showCustomDialogTwoButtons(AppResources.DrawableIds.aar_icon_changgui, "", error + "", "找回密码", findPwdListener, "重新登录", retryListener);
                        } else {
                            Toast.makeText(CrawlerAlipayVerifyActivity.this, error, Toast.LENGTH_LONG).show();
                        }

                    } else if (msg.what == 505037 || msg.what == 505027) {
                        // The activation URL from the reply is kept for activateListener; when it
                        // is missing, that listener falls back to a fixed page.
                        if (msg.getData() != null)
                            activateUrl = msg.getData().getString("activate_url");
                        showCustomDialogTwoButtons(AppResources.DrawableIds.aar_icon_changgui, "", error, "去激活", activateListener, "重新登录", retryListener);
                    } else {
                        Toast.makeText(CrawlerAlipayVerifyActivity.this, error, Toast.LENGTH_LONG).show();
                    }
                }

            }

            // While polling, the loading dialog stays up across replies, including errors.
            if (!loading) {
                hideLoadingDialog();
            }
        }
    }

    /**
     * Opens the activation page from the latest activation reply, or a fixed login page when none
     * was sent.
     */
    DialogInterface.OnClickListener activateListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            EventTracker.onEvent("sdk_zhifubao_login", "sdk_zhifubao_activate", CrawlerUtil.getStatParams(crawlerStatus));
            if (!TextUtils.isEmpty(activateUrl)) {
                Intent intent = WebViewActivity.createIntent(context, activateUrl, "激活");
                startActivity(intent);
            } else {
                Intent intent = WebViewActivity.createIntent(context, "https://login.taobao.com", "激活");
                startActivity(intent);
            }
        }
    };

    /**
     * Opens the find-password URL from the third wrong-password reply, or a fixed recovery page
     * when none was sent.
     */
    DialogInterface.OnClickListener findPwdListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            EventTracker.onEvent("sdk_zhifubao_login", "sdk_zhifubao_findpwd", CrawlerUtil.getStatParams(crawlerStatus));
            if (!TextUtils.isEmpty(alertFindPwdUrl)) {
                Intent intent = WebViewActivity.createIntent(context, alertFindPwdUrl, "找回密码");
                startActivity(intent);
            } else {
                Intent intent = WebViewActivity.createIntent(context, "https://passport.taobao.com/ac/password_find.htm?from_site=0&lang=zh_CN&login_id=&app_name=tbTop", "找回密码");
                startActivity(intent);
            }
        }
    };

    /**
     * Only closes the dialog, leaving the current form as it is so that the user can try again.
     */
    DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    private boolean allowExit = true;


    /**
     * Starts the screen on the login-rule path; method, login way and module become the first
     * request.
     */
    public static void startWithMethod(Context context, CrawlerStatus status, String method, String loginWay, String moduleName) {
        Intent intent = new Intent(context, CrawlerAlipayVerifyActivity.class);
        intent.putExtra("method", method);
        intent.putExtra("crawler_status", status);
        intent.putExtra("login_way", loginWay);
        intent.putExtra("module", moduleName);

        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only then.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts the screen with an OperatorInfo that is already known. No method extra is passed, so
     * onCreate renders it directly instead of requesting a login rule.
     */
    public static void startWithOperatorInfo(Context context, OperatorInfo info, CrawlerStatus status) {
        Intent intent = new Intent(context, CrawlerAlipayVerifyActivity.class);
        intent.putExtra("operatorinfo", info);
        intent.putExtra("crawler_status", status);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
