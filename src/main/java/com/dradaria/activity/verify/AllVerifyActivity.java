/*
 * Shows the user's verification checklist (identity, basic info, contacts, carrier, bank card,
 * Sesame credit, Taobao) and sends them to the next unfinished step. Every resume or
 * pull-to-refresh sends the personal-center request with id 1052. onSuccess2 copies the returned
 * status strings into the UserInfo singleton, redraws the rows from them and asks for the carrier
 * type (1054). A row tap goes through navigateToVerify, which opens the first unfinished step in a
 * fixed order, whichever row was tapped. Identity runs as a chain: signature request 1100,
 * startFaceRecognition, the SDK's onResult, then requests 1101 and 1102, which share the
 * faceCheckPassed flag.
 */
package com.dradaria.activity.verify;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.authreal.api.AuthBuilder;
import com.authreal.api.OnResultListener;
import com.authreal.component.AuthComponentFactory;
import com.google.gson.Gson;
import com.dradaria.R;
import com.dradaria.activity.loan.ConfirmLoanInfoActivity;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.beans.PersonCenterBean;
import com.dradaria.beans.UserInfo;
import com.dradaria.beans.YunHuiYanBean;
import com.dradaria.config.AppConfig;
import com.dradaria.config.ResultCodes;
import com.dradaria.config.UrlPaths;
import com.dradaria.customview.MyFreshScrollview;
import com.dradaria.customview.RefreshScrollviewLayout;
import com.dradaria.fragment.NewMineFragment;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.PreferenceStore;
import com.dradaria.utils.ProcessDialogs;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.ToastUtils;
import com.bravirel.app.crawler.CrawlerStatus;
import com.bravirel.app.crawler.a.a_2;
import com.bravirel.app.crawler.c;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class AllVerifyActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener, OnResultListener, RequestHelper2.ResponseCallback {
    @ViewInject(R.id.scrollview_root)
    private MyFreshScrollview scrollView;
    @ViewInject(R.id.refresh_root)
    private RefreshScrollviewLayout refreshLayout;
    @ViewInject(R.id.btn_back)
    private TextView backButton;
    @ViewInject(R.id.rl_id)
    private RelativeLayout idLayout;
    @ViewInject(R.id.rl_basic_info)
    private RelativeLayout basicInfoLayout;
    @ViewInject(R.id.rl_contact)
    private RelativeLayout contactLayout;
    @ViewInject(R.id.rl_tel)
    private RelativeLayout telLayout;
    @ViewInject(R.id.rl_bank_card)
    private RelativeLayout bankCardLayout;
    @ViewInject(R.id.rl_zhima)
    private RelativeLayout zhimaLayout;
    @ViewInject(R.id.rl_taobao)
    private RelativeLayout taobaoLayout;
    @ViewInject(R.id.img_bank_state)
    private ImageView bankStateImage;
    @ViewInject(R.id.tv_id_sign)
    private TextView idSignText;
    @ViewInject(R.id.img_basic_info_state)
    private ImageView basicInfoStateImage;
    @ViewInject(R.id.tv_basic_info_sign)
    private TextView basicInfoSignText;
    @ViewInject(R.id.img_contact_state)
    private ImageView contactStateImage;
    @ViewInject(R.id.tv_contact_sign)
    private TextView contactSignText;
    @ViewInject(R.id.img_tel_state)
    private ImageView telStateImage;
    @ViewInject(R.id.tv_tel_sign)
    private TextView telSignText;
    @ViewInject(R.id.img_bank_card_state)
    private ImageView bankCardStateImage;
    @ViewInject(R.id.tv_bank_card_sign)
    private TextView bankCardSignText;
    @ViewInject(R.id.img_zhima_state)
    private ImageView zhimaStateImage;
    @ViewInject(R.id.tv_zhima_sign)
    private TextView zhimaSignText;
    @ViewInject(R.id.img_taobao_state)
    private ImageView taobaoStateImage;
    @ViewInject(R.id.tv_taobao_sign)
    private TextView taobaoSignText;
    @ViewInject(R.id.img_id_arrow)
    private ImageView idArrowImage;
    @ViewInject(R.id.img_basic_info_arrow)
    private ImageView basicInfoArrowImage;
    @ViewInject(R.id.img_contact_arrow)
    private ImageView contactArrowImage;
    @ViewInject(R.id.img_tel_arrow)
    private ImageView telArrowImage;
    @ViewInject(R.id.img_bank_card_arrow)
    private ImageView bankCardArrowImage;
    @ViewInject(R.id.img_zhima_arrow)
    private ImageView zhimaArrowImage;
    @ViewInject(R.id.img_taobao_arrow)
    private ImageView taobaoArrowImage;

    /**
     * Both this and callback point at the activity itself once initViews runs; callback is passed
     * to every RequestHelper2 call and resultListener to the face SDK, so a request sent before
     * initViews would carry null.
     */
    private OnResultListener resultListener;
    private SimpleDateFormat dateFormat;
    /**
     * Holds the last parsed personal-center response; only the 1052 branch of onSuccess2 writes
     * it.
     */
    private PersonCenterBean personCenterBean;
    /**
     * Each request builds a fresh map and stores it here rather than clearing the previous one.
     */
    private HashMap<String, String> params;
    private RequestHelper2.ResponseCallback callback;
    /**
     * Signature data from the 1100 response; startFaceRecognition reads its data fields, so it
     * must be set before that call.
     */
    private YunHuiYanBean yunHuiYanBean;
    /**
     * Set by the 1101 response and read then reset by a successful 1102 response, so one OCR pass
     * unlocks at most one liveness success.
     */
    private boolean faceCheckPassed;
    private AuthBuilder authBuilder;
    /**
     * Static, reloaded each time startTaobaoCrawler runs.
     */
    private static String privateKey;
    /**
     * Statuses arrive from the server as strings and are always compared as
     * STATUS_X.equals(value), so a null status never throws and simply matches none of the
     * branches. "2" is only handled for the carrier row, and "3" only for the carrier and Taobao
     * rows.
     */
    private static String STATUS_NONE = "0";
    private static String STATUS_DONE = "1";
    private static String STATUS_EXPIRED = "2";
    private static String STATUS_PENDING = "3";

    /**
     * setContentView must come before inject so the annotated views exist, and inject must come
     * before initViews, which attaches listeners to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_verify);
        org.xutils.x.view().inject(this);
        initViews();
        initStatusBar();
    }

    // 启动淘宝认证
    public static void startTaobaoCrawler() {
        // Builds a crawler task for the "taobao" type and hands it, with a callback object, to the
        // crawler library; the result of this launch is not read here, because the row's state
        // only changes when a later 1052 response reports it.
        privateKey = a_2.c("private_key.pem");
        CrawlerStatus status = new CrawlerStatus();
        status.type = "taobao";
        // The task id is the current time in milliseconds, so two launches within the same
        // millisecond would share an id.
        status.taskid = String.valueOf(System.currentTimeMillis());
        status.appname = "com.dradaria";
        status.privatekey = privateKey;
        status.merchant_id = "YOUR_MERCHANT_ID";// 商户id
        // Adds the current user's id to the task's extra parameters so it travels with the crawler
        // task.
        status.obtainExtraParams().put("userId", UserInfo.getInstance().getUserId());
        // 以下是此次爬虫任务回调方法
        c.b().a(
                new com.bravirel.app.crawler.a_2() {

                    @Override
                    public void a(CrawlerStatus status) {

                    }
                },
                status // 作为参数一起传入rong360
        );
    }

    /**
     * Makes the status bar transparent and lets the content draw behind it; before Lollipop the
     * window keeps the theme's defaults.
     */
    private void initStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // The translucent flags must be cleared, or the system draws its own scrim and the
            // transparent colour set below has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            //设置系统UI元素的可见性
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Returns 0 when the device reports a permanent menu key or a hardware back key, treating that
     * as having no on-screen navigation bar; otherwise it reads the platform's
     * navigation_bar_height dimension in pixels.
     */
    public int getNavigationBarHeight() {

        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        int result = 0;
        if (!hasMenuKey && !hasBackKey) {
            Resources resources = getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initViews() {
        // Registers this screen as the application's current activity.
        BaseAplication.getInstance().setCurrentActivity(AllVerifyActivity.this);
        resultListener = AllVerifyActivity.this;
        callback = AllVerifyActivity.this;
        dateFormat = new SimpleDateFormat("yyyyMMddHHmmssS");
        backButton.setOnClickListener(clickListener);
        refreshLayout.setOnRefreshListener(this);
        // The refresh spinner cycles through these four colours while a 1052 request is pending.
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // All seven rows share clickListener, which turns the view id into a step code from 1000
        // to 1006.
        idLayout.setOnClickListener(clickListener);
        basicInfoLayout.setOnClickListener(clickListener);
        contactLayout.setOnClickListener(clickListener);
        telLayout.setOnClickListener(clickListener);
        bankCardLayout.setOnClickListener(clickListener);
        zhimaLayout.setOnClickListener(clickListener);
        taobaoLayout.setOnClickListener(clickListener);
    }

    /**
     * Every resume refetches the statuses, so coming back from any step screen redraws the list
     * with fresh values.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("information_authentication_list_page");
        MobclickAgent.onResume(this);
        // Both branches end with the same 1052 request; the rows are only redrawn once its
        // response reaches onSuccess2.
        if (STATUS_NONE.equals(UserInfo.getInstance().getVerifyList())) {
            params = new HashMap<>();
            params.put("url", AppConfig.homeUrlAlias + UrlPaths.personalCenter);
            RequestHelper2.askData(params, 1052, callback);
        } else {
            UserInfo.getInstance().getContactsNew();
            UserInfo.getInstance().getCarrierOperator();
            UserInfo.getInstance().getBindCard();
            UserInfo.getInstance().getZhimaCredit();
            UserInfo.getInstance().getTaobao();
            params = new HashMap<>();
            params.put("url", AppConfig.homeUrlAlias + UrlPaths.personalCenter);
            RequestHelper2.askData(params, 1052, callback);
        }
    }

    /**
     * Asks for the carrier type. Only a success response changes anything: it sets UserInfo's
     * carried type to "1", which navigateToVerify uses to pick the carrier screen.
     */
    private void requestCarriedType() {
        params = new HashMap<>();
        params.put("url", AppConfig.homeUrlAlias + UrlPaths.virtualCertCarrier);
        RequestHelper2.askData(params, 1054, callback);
    }

    /**
     * Redraws each row from UserInfo. Two-state rows show the unchecked icon and an arrow for "0",
     * and the checked icon with no arrow for any other value. The identity row's icon is the field
     * bankStateImage, while the bank card row uses bankCardStateImage.
     */
    private void updateVerifyStatus() {
        if (STATUS_NONE.equals(UserInfo.getInstance().getIdCard())) {
            bankStateImage.setBackgroundResource(R.drawable.user_idcard_no_check);
            idArrowImage.setVisibility(View.VISIBLE);
        } else {
            bankStateImage.setBackgroundResource(R.drawable.user_idcard_check);
            idArrowImage.setVisibility(View.INVISIBLE);
        }
        // Basic info counts as done only when neither the personal info status nor the email
        // status is "0".
        if (STATUS_NONE.equals(UserInfo.getInstance().getPersonalInfoNew()) || STATUS_NONE.equals(UserInfo.getInstance().getEmail())) {
            basicInfoStateImage.setBackgroundResource(R.drawable.user_idcard_no_check);
            basicInfoArrowImage.setVisibility(View.VISIBLE);
        } else {
            basicInfoStateImage.setBackgroundResource(R.drawable.user_idcard_check);
            basicInfoArrowImage.setVisibility(View.INVISIBLE);
        }
        if (STATUS_NONE.equals(UserInfo.getInstance().getContactsNew())) {
            contactStateImage.setBackgroundResource(R.drawable.user_idcard_no_check);
            contactArrowImage.setVisibility(View.VISIBLE);
        } else {
            contactStateImage.setBackgroundResource(R.drawable.user_idcard_check);
            contactArrowImage.setVisibility(View.INVISIBLE);
        }
        // The carrier row has four states; a value outside "0" to "3" matches no branch and leaves
        // the row as it was last drawn.
        if (STATUS_NONE.equals(UserInfo.getInstance().getCarrierOperator())) {
            telSignText.setTextColor(Color.parseColor("#C6CBD3"));
            telSignText.setText("此验证有助于加快审批");
            telStateImage.setBackgroundResource(R.drawable.user_idcard_no_check);
            telArrowImage.setVisibility(View.VISIBLE);
        } else if (STATUS_DONE.equals(UserInfo.getInstance().getCarrierOperator())) {
            telSignText.setTextColor(Color.parseColor("#C6CBD3"));
            telSignText.setText("此验证有助于加快审批");
            telStateImage.setBackgroundResource(R.drawable.user_idcard_check);
            telArrowImage.setVisibility(View.INVISIBLE);
        } else if (STATUS_EXPIRED.equals(UserInfo.getInstance().getCarrierOperator())) {
            telSignText.setTextColor(Color.parseColor("#C6CBD3"));
            telSignText.setText("此验证有助于加快审批");
            // An expired carrier check shows the overtime icon and keeps the arrow visible so the
            // step can be redone.
            telStateImage.setBackgroundResource(R.drawable.verfy_new_overtime);
            telArrowImage.setVisibility(View.VISIBLE);
        } else if (STATUS_PENDING.equals(UserInfo.getInstance().getCarrierOperator())) {
            // While the check is pending the hint turns blue and reads "in progress", and the
            // arrow is hidden.
            telSignText.setTextColor(Color.parseColor("#34A8FF"));
            telSignText.setText("认证中...");
            telStateImage.setBackgroundResource(R.drawable.user_idcard_no_check);
            telArrowImage.setVisibility(View.INVISIBLE);
        }
        if (STATUS_NONE.equals(UserInfo.getInstance().getBindCard())) {
            bankCardStateImage.setBackgroundResource(R.drawable.user_idcard_no_check);
            bankCardArrowImage.setVisibility(View.VISIBLE);
        } else {
            bankCardStateImage.setBackgroundResource(R.drawable.user_idcard_check);
            bankCardArrowImage.setVisibility(View.INVISIBLE);
        }
        if (STATUS_NONE.equals(UserInfo.getInstance().getZhimaCredit())) {
            zhimaStateImage.setBackgroundResource(R.drawable.user_idcard_no_check);
            zhimaArrowImage.setVisibility(View.VISIBLE);
        } else {
            zhimaStateImage.setBackgroundResource(R.drawable.user_idcard_check);
            zhimaArrowImage.setVisibility(View.INVISIBLE);
        }

        // The Taobao row handles "0", "1" and "3" only; for "2" or any other value the row keeps
        // its previous look.
        if (STATUS_NONE.equals(UserInfo.getInstance().getTaobao())) {
            taobaoSignText.setTextColor(Color.parseColor("#C6CBD3"));
            taobaoSignText.setText("此验证有助于加快审批");
            taobaoStateImage.setBackgroundResource(R.drawable.user_idcard_no_check);
            taobaoArrowImage.setVisibility(View.VISIBLE);
        } else if (STATUS_DONE.equals(UserInfo.getInstance().getTaobao())) {
            taobaoSignText.setTextColor(Color.parseColor("#C6CBD3"));
            taobaoSignText.setText("此验证有助于加快审批");
            taobaoStateImage.setBackgroundResource(R.drawable.user_idcard_check);
            taobaoArrowImage.setVisibility(View.INVISIBLE);
        } else if (STATUS_PENDING.equals(UserInfo.getInstance().getTaobao())) {
            taobaoSignText.setTextColor(Color.parseColor("#34A8FF"));
            taobaoSignText.setText("认证中...");
            taobaoStateImage.setBackgroundResource(R.drawable.user_idcard_no_check);
            taobaoArrowImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page session that onResume started.
        MobclickAgent.onPageEnd("information_authentication_list_page");
        MobclickAgent.onPause(this);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that come too soon after the previous one are dropped, so a double tap cannot
            // start two step screens or two requests.
            if (CommonUtils.isFastClick()) {
                return;
            }
            // Each row maps to a step code (1000 identity up to 1006 Taobao); the code only
            // decides whether navigateToVerify shows a "finish X first" toast.
            switch (v.getId()) {
                case R.id.btn_back:
                    MobclickAgent.onEvent(getApplicationContext(), "click_information_authentication_list_return_button");
                    finish();
                    break;
                case R.id.rl_id:
                    MobclickAgent.onEvent(getApplicationContext(), "click_ identity_authentication_button");
                    navigateToVerify(1000);
                    break;
                case R.id.rl_basic_info:
                    MobclickAgent.onEvent(getApplicationContext(), "click_essential_information_button");
                    navigateToVerify(1001);
                    break;
                case R.id.rl_contact:
                    MobclickAgent.onEvent(getApplicationContext(), "click_contacts_button");
                    navigateToVerify(1002);
                    break;
                case R.id.rl_tel:
                    MobclickAgent.onEvent(getApplicationContext(), "click_operators_button");
                    navigateToVerify(1003);
                    break;
                case R.id.rl_bank_card:
                    MobclickAgent.onEvent(getApplicationContext(), "click_bank_card_button");
                    navigateToVerify(1004);
                    break;
                case R.id.rl_zhima:
                    MobclickAgent.onEvent(getApplicationContext(), "click_Sesame_Credit_button");
                    navigateToVerify(1005);
                    break;
                // The Taobao row sends no analytics event, unlike the other rows.
                case R.id.rl_taobao:
                    navigateToVerify(1006);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Checks the steps in a fixed order (identity, basic info, contacts, carrier, bank card,
     * Taobao, Sesame credit) and acts on the first unfinished one. For example, tapping the bank
     * card row (1004) while contacts are "0" shows the emergency-contact toast and opens the
     * contact screen. When every step is done, the method does nothing.
     */
    private void navigateToVerify(int code) {
        if (STATUS_NONE.equals(UserInfo.getInstance().getIdCard())) {
            if (code != 1000) {
                ToastUtils.showToast("请先完善身份认证");
            }
            // The identity step opens no screen here; it asks for a signature (1100), and the
            // response starts the face SDK through onSuccess2.
            params = new HashMap<>();
            params.put("url", AppConfig.homeUrlAlias + UrlPaths.idCardSign);
            RequestHelper2.askData(params, 1100, callback);
        } else if (STATUS_NONE.equals(UserInfo.getInstance().getPersonalInfoNew()) || STATUS_NONE.equals(UserInfo.getInstance().getEmail())) {
            if (code != 1001) {
                ToastUtils.showToast("请先完善基本信息");
            }
            // If personal info is "0", the basic info screen opens; otherwise email must be the
            // missing part, so the other-info screen opens.
            if (STATUS_NONE.equals(UserInfo.getInstance().getPersonalInfoNew())) {
                startActivity(new Intent(AllVerifyActivity.this, PersonalInfoBasicActivity.class));
            } else {
                startActivity(new Intent(AllVerifyActivity.this, PersonalInfoOtherActivity.class));
            }
        } else if (STATUS_NONE.equals(UserInfo.getInstance().getContactsNew())) {
            if (code != 1002) {
                ToastUtils.showToast("请先完善紧急联系人");
            }
            startActivity(new Intent(AllVerifyActivity.this, PersonalInfoContactActivity.class));
        } else if (!STATUS_DONE.equals(UserInfo.getInstance().getCarrierOperator())) {
            // A pending carrier check only shows a wait dialog; the text also asks for a bank card
            // when the bank card status is not "1".
            if (STATUS_PENDING.equals(UserInfo.getInstance().getCarrierOperator())) {
                if (STATUS_DONE.equals(UserInfo.getInstance().getBindCard())) {
                    ProcessDialogs.showOneButtonDialog("请您耐心等待运营商的验证结果", null);
                } else {
                    ProcessDialogs.showOneButtonDialog("请您耐心等待运营商的验证结果,认证成功后请绑定您本人用于收款的储蓄卡", null);
                }
            } else {
                Intent intent;
                if (code != 1003) {
                    ToastUtils.showToast("请先完善运营商验证");
                }
                // The carrier screen depends on the carried type set by the 1054 response. That
                // request is sent after each 1052 success, so a tap before it answers uses
                // whatever value UserInfo already held.
                if (STATUS_DONE.equals(UserInfo.getInstance().getCarriedType())) {
                    intent = new Intent(AllVerifyActivity.this, TelPasswordVerifyActivity.class);
                } else {
                    intent = new Intent(AllVerifyActivity.this, TelPasswordVirtualVerifyActivity.class);
                }
                // Passes the current carrier status, such as "2" for expired, on to the carrier
                // screen.
                intent.putExtra("CarrierOperator", UserInfo.getInstance().getCarrierOperator());
                startActivity(intent);
            }
        } else if (STATUS_NONE.equals(UserInfo.getInstance().getBindCard())) {
            if (code != 1004) {
                ToastUtils.showToast("请先完善银行卡");
            }
            startActivity(new Intent(AllVerifyActivity.this, AddCardNewActivity.class));
        } else if (!STATUS_DONE.equals(UserInfo.getInstance().getTaobao())) {
            // A pending Taobao check only shows a wait dialog; the text also mentions Sesame
            // credit when that status is not "1".
            if (STATUS_PENDING.equals(UserInfo.getInstance().getTaobao())) {
                if (STATUS_DONE.equals(UserInfo.getInstance().getZhimaCredit())) {
                    ProcessDialogs.showOneButtonDialog("请您耐心等待淘宝的验证结果", null);
                } else {
                    ProcessDialogs.showOneButtonDialog("请您耐心等待淘宝的验证结果,认证成功后请进行芝麻授信", null);
                }
            } else {
                if (code != 1006) {
                    ToastUtils.showToast("请先完善淘宝认证");
                }
                // Taobao opens no screen of its own and starts the crawler task directly.
                startTaobaoCrawler();
            }
        } else if (STATUS_NONE.equals(UserInfo.getInstance().getZhimaCredit())) {
            if (code != 1005) {
                ToastUtils.showToast("请先完善芝麻授信");
            }
            startActivity(new Intent(AllVerifyActivity.this, ZhimaVerifyActivity.class));
            // Unlike the other steps, this one closes the checklist, so it gets no onResume
            // refresh when the Sesame screen finishes.
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // Same request as onResume; onSuccess2 or onError stops the spinner.
        params = new HashMap<>();
        params.put("url", AppConfig.homeUrlAlias + UrlPaths.personalCenter);
        RequestHelper2.askData(params, 1052, callback);
    }

    @Override
    public void onError(Call call, Exception exception, int id) {
        ToastUtils.showToast("网络连接失败,请稍后再试");
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onSuccess2(String response, int id) {
        MobclickAgent.onEvent(getApplicationContext(), "identity_card");
        MobclickAgent.onPageStart("identity_card_page");
        refreshLayout.setRefreshing(false);
        // On a success code the signature response is parsed into yunHuiYanBean and face
        // recognition starts; a malformed body is only printed.
        if (id == 1100) {
            try {
                System.out.println("---------------------response签名=" + response);
                JSONObject object = new JSONObject(response);
                String resultCode = object.getString("code");
                if (ResultCodes.successCode.equals(resultCode)) {
                    yunHuiYanBean = new Gson().fromJson(response, YunHuiYanBean.class);
                    MobclickAgent.onPageEnd("identity_card_page");
                    startFaceRecognition();
                } else {
                    ToastUtils.showToast("身份识别失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The OCR result only records whether the server accepted it; no UI changes until the 1102
        // response arrives.
        if (id == 1101) {
            try {
                JSONObject object = new JSONObject(response);
                String resultCode = object.getString("code");
                if (ResultCodes.successCode.equals(resultCode)) {
                    faceCheckPassed = true;
                } else {
                    faceCheckPassed = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Identity is marked done only when the liveness response succeeds and the 1101 response
        // already set faceCheckPassed. This relies on the 1101 response being handled before this
        // one; otherwise the failure dialog shows.
        if (id == 1102) {
            try {
                JSONObject object = new JSONObject(response);
                String resultCode = object.getString("code");
                if (ResultCodes.successCode.equals(resultCode)) {
                    if (faceCheckPassed) {
                        faceCheckPassed = false;
                        ToastUtils.showToast("身份识别成功");
                        bankStateImage.setBackgroundResource(R.drawable.user_idcard_check);
                        // Updates only the local copy; the next 1052 response overwrites it with
                        // the server's value. The basic info screen opened next is the step that
                        // follows identity in navigateToVerify.
                        UserInfo.getInstance().setIdCard(STATUS_DONE);
                        startActivity(new Intent(AllVerifyActivity.this, PersonalInfoBasicActivity.class));
                    } else {
                        ProcessDialogs.showOneButtonDialog("身份识别失败", null);
                    }
                } else {
                    ProcessDialogs.showOneButtonDialog("身份识别失败", null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (id == 1054) {
            try {
                JSONObject object = new JSONObject(response);
                String code = object.getString("code");
                // Only a success sets the carried type; nothing here ever sets it back.
                if (ResultCodes.successCode.equals(code)) {
                    UserInfo.getInstance().setCarriedType(STATUS_DONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The broad catch also covers a success body without data, where the getData() calls would
        // throw and be only printed.
        if (id == 1052) {
            try {
                System.out.println("---------------------信息验证页=" + response);
                personCenterBean = new Gson().fromJson(response, PersonCenterBean.class);
                String code = personCenterBean.getCode();
                if (ResultCodes.successCode.equals(code)) {
                    // Marks the list as loaded, then copies the seven row statuses plus email into
                    // UserInfo before redrawing, because updateVerifyStatus and navigateToVerify
                    // read only UserInfo.
                    UserInfo.getInstance().setVerifyList(STATUS_DONE);
                    UserInfo.getInstance().setIdCard(personCenterBean.getData().getIdCard());
                    UserInfo.getInstance().setPersonalInfoNew(personCenterBean.getData().getPersonalInfoNew());
                    UserInfo.getInstance().setEmail(personCenterBean.getData().getEmail());
                    UserInfo.getInstance().setContactsNew(personCenterBean.getData().getContactsNew());
                    UserInfo.getInstance().setCarrierOperator(personCenterBean.getData().getCarrierOperator());
                    UserInfo.getInstance().setBindCard(personCenterBean.getData().getBindCard());
                    UserInfo.getInstance().setZhimaCredit(personCenterBean.getData().getZhimaCredit());
                    UserInfo.getInstance().setTaobao(personCenterBean.getData().getTaobao());
                    updateVerifyStatus();
                    requestCarriedType();
                    // When all seven row statuses are "1" (email is not part of this check), the
                    // stored "from" value decides where to go. "home" opens loan confirmation,
                    // "mine" flags the mine page to refresh, and both close this screen; any other
                    // value, including the empty default, stays here.
                    if (STATUS_DONE.equals(UserInfo.getInstance().getIdCard()) && STATUS_DONE.equals(UserInfo.getInstance().getPersonalInfoNew()) &&
                            STATUS_DONE.equals(UserInfo.getInstance().getContactsNew()) && STATUS_DONE.equals(UserInfo.getInstance().getCarrierOperator()) &&
                            STATUS_DONE.equals(UserInfo.getInstance().getZhimaCredit()) && STATUS_DONE.equals(UserInfo.getInstance().getBindCard()) &&
                            STATUS_DONE.equals(UserInfo.getInstance().getTaobao())) {
                        String from = new PreferenceStore().getString2("local_tel_info", "from", "");
                        if ("home".equals(from)) {
                            Intent intent = new Intent(AllVerifyActivity.this, ConfirmLoanInfoActivity.class);
                            intent.putExtra("from", from);
                            startActivity(intent);
                            finish();
                        } else if ("mine".equals(from)) {
                            NewMineFragment.needRefresh = true;
                            finish();
                        }
                    }
                } else {
                    // A non-success code shows the server's message in a dialog, and UserInfo
                    // keeps its previous values.
                    ProcessDialogs.showOneButtonDialog(personCenterBean.getMsg(), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onProgress(float progress, long total, int id) {

    }

    @Override
    public void onResponse(okhttp3.Request response, int id) {

    }

    private void startFaceRecognition() {
        // Needs yunHuiYanBean from a successful 1100 response; its order id, public key, sign time
        // and signature go to the SDK together with resultListener, which receives the outcome in
        // onResult.
        authBuilder = new AuthBuilder(
                yunHuiYanBean.getData().getPartner_order_id(), // 商户订单ID
                yunHuiYanBean.getData().getPub_key(), // 公钥
                yunHuiYanBean.getData().getSign_time(),
                yunHuiYanBean.getData().getSign(),
                resultListener
        );
        // The OCR component is added before the liveness component, so the SDK runs them in that
        // order and reports each one through onResult.
        authBuilder
                .addFollow(
                        AuthComponentFactory.getOcrComponenet() // 初始化生成ocr实例
                                .showConfirm(true) // 是否展示OCR识别结果确认页面
                                .mosaicIdName(false) // 是否在确认页面对姓名打码（否）
                                .mosaicIdNumber(false)) // 是否在确认页面对身份证号打码（否）
                .addFollow(AuthComponentFactory.getLivingComponent() // 初始化活体实例
                        .setVoiceEnable(false)) // 是否使用语音（否）
                .start(this);
        MobclickAgent.onPageStart("face_recognition_page");
        MobclickAgent.onEvent(getApplication(), "face_recognition_system");
    }

    @Override
    public void onResult(int resultCode, String data) {
        MobclickAgent.onPageEnd("face_recognition_page");
        try {
            JSONObject object = new JSONObject(data);
            if (object.has("success") && object.getString("success").equals("true")) {
                switch (resultCode) {
                    case -1:
                        ProcessDialogs.showOneButtonDialog("身份认证失败,请重试", null);
                        break;
                    case 0:
                        params = new HashMap<>();
                        params.put("data", data);
                        params.put("url", AppConfig.homeUrlAlias + UrlPaths.idCardIdentity);
                        RequestHelper2.askDataSilently(params, 1101, callback);
                        break;
                    case 2:
                        params = new HashMap<>();
                        params.put("data", data);
                        params.put("url", AppConfig.homeUrlAlias + UrlPaths.idCardLiving);
                        RequestHelper2.askData(params, 1102, callback);
                        break;
                }
            } else {
                // If the failure JSON has no "message" or "errorcode" key, getString throws, the
                // exception is only printed, and no dialog appears.
                String errorMessage = object.getString("message");
                String errorCode = object.getString("errorcode");
                ProcessDialogs.showOneButtonDialog(errorMessage, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
