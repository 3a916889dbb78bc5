/*
 * Shows a loan quote and submits the loan once the user confirms it. On creation it asks for
 * permissions, and the permission callback runs initRiskControl, which produces the token kept in
 * bqsToken. In parallel, a preview request (code 1016) fills the summary from the amount and term
 * held in the shared UserInfo singleton. Picking or clearing a red packet re-requests the preview
 * under code 1017, and the confirm button sends the final request (code 1018) only once the token
 * exists. All three replies come back through onSuccess2, which dispatches on the request code,
 * while the UserInfo confirm counter and clicked flag decide whether to submit automatically and
 * block duplicate submissions.
 */
package com.dradaria.activity.loan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bqs.risk.df.android.a_2;
import com.bqs.risk.df.android.b_2;
import com.bqs.risk.df.android.c;
import com.bqs.risk.df.android.d;
import com.google.gson.Gson;
import com.dradaria.NewMainActivity;
import com.dradaria.R;
import com.dradaria.activity.AllWebViewActivity;
import com.dradaria.activity.redpac.ChooseRedPacketActivity;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.beans.LoanConfirmBean;
import com.dradaria.beans.UserInfo;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.PermissionHelper;
import com.dradaria.utils.PreferenceStore;
import com.dradaria.utils.ProcessDialogs;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 确认借款信息
 */
public class ConfirmLoanInfoActivity extends SwipeBackActivity implements RequestHelper2.ResponseCallback {

    @ViewInject(R.id.tv_home_page_left_option)
    private TextView backButton;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleView;
    @ViewInject(R.id.ll_more_message_notice_title)
    private LinearLayout titleBar;

    @ViewInject(R.id.tv_sure_borrow)
    private TextView sureBorrowButton; //确认借款按钮
    @ViewInject(R.id.tv_giveback_money)
    private TextView repayAmountView; //当前应还金额
    @ViewInject(R.id.tv_borrow_money)
    private TextView lendAmountView; //当前借款金额
    @ViewInject(R.id.tv_lixi)
    private TextView interestView; //当前费用
    @ViewInject(R.id.tv_given_money)
    private TextView loanAmountView; //实际拿到的钱数
    @ViewInject(R.id.tv_counts)
    private TextView lendTimeView; //借款期限
    @ViewInject(R.id.tv_return_date)
    private TextView repayDateView; //应还时间
    @ViewInject(R.id.tv_pay_card_num)
    private TextView payCardView; //放款到哪张卡

    @ViewInject(R.id.tv_red_pac)
    private TextView redPacketView; //红包
    @ViewInject(R.id.tv_yuqi)
    private TextView overdueView; //逾期罚息
    @ViewInject(R.id.tv_check_instruc)
    private TextView instructionView; //查看授信须知

    @ViewInject(R.id.ll_cost)
    private LinearLayout costLayout;
    @ViewInject(R.id.ll_loan_money)
    private LinearLayout loanMoneyLayout;

    @ViewInject(R.id.cb_user_protcol)
    private CheckBox protocolCheckBox; //用户协议复选框
    @ViewInject(R.id.tv_user_protcol)
    private TextView protocolView;

    /**
     * Rebuilt before each request; every request reads amount and time from UserInfo and adds a
     * homeUrlAlias-plus-UrlPaths value under the "url" key.
     */
    private HashMap<String, String> params;
    /**
     * Non-empty only when the launching intent had a "from" extra; then every exit path opens
     * NewMainActivity before finishing, otherwise the activity just finishes.
     */
    private String fromPage; //从哪个页面过来
    /**
     * Set from the red packet chooser result; null or empty means no packet, and requestLoan then
     * sends an empty hbId.
     */
    private String redPacketId;
    private String redPacketContent;

    /**
     * Points at this activity once initView runs, so every RequestHelper2 reply here lands in
     * onSuccess2 or onError.
     */
    private RequestHelper2.ResponseCallback requestCallback;

    /**
     * The same array returned by a_2.a is used for every permission request and for forwarding
     * results in onRequestPermissionsResult.
     */
    String[] permissions = a_2.a(false, true, true,
            true);
    /**
     * Filled by the single-argument d callback in initRiskControl; while it is empty the confirm
     * button reruns the permission round instead of submitting, and requestLoan sends it as
     * tokenKey.
     */
    private String bqsToken;

    /**
     * Ignores the grant results and runs initRiskControl whatever the user chose, so each
     * permission round produces a fresh token attempt.
     */
    private PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {

        @Override
        public void onPermissionResult(int requestCode,
                                       @NonNull String[] permissions,
                                       @NonNull int[] grantResults, String[] color) {
            initRiskControl();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_info);
        org.xutils.x.view().inject(this);

        // Stays up until a callback in initRiskControl or the 1016 reply dismisses it.
        ProcessDialogs.showProcessDialog();
        PermissionHelper.requestPermissions(this, permissions,
                permissionCallback);

        // May finish the activity at once when no amount or time is stored, even though the
        // permission request has already started.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * reset to original
         */
        UserInfo.getInstance().setBqsConfirmLoan(0);
        // Clearing the clicked flag together with the tap counter lets the confirm button submit
        // again after the user returns here, for example from the red packet chooser or a web
        // page.
        UserInfo.getInstance().setClickConfirmLoan(false);
    }


    private void initView() {
        initTitleBar(titleBar);
        // Set again in onActivityResult so the application's current activity points back here
        // after a child screen closes.
        BaseAplication.getInstance().setCurrentActivity(this);
        titleView.setText("确认借款信息");

        backButton.setOnClickListener(clickListener);
        sureBorrowButton.setOnClickListener(clickListener);
        overdueView.setOnClickListener(clickListener);
        redPacketView.setOnClickListener(clickListener);
        instructionView.setOnClickListener(clickListener);
        protocolView.setOnClickListener(clickListener);

        requestCallback = ConfirmLoanInfoActivity.this;

        if (!CommonUtils.isEmptyObjectStrict(getIntent().getStringExtra("from"))) {
            fromPage = getIntent().getStringExtra("from");
        }

        params = new HashMap<String, String>();
        params.put("amount", UserInfo.getInstance().getAmount());
        params.put("time", UserInfo.getInstance().getTime());
        // The first quote never has a red packet, so hbId is always empty here.
        params.put("hbId", "");
        params.put("url", AppConfig.homeUrlAlias + UrlPaths.findLendResult);
        // Both values were stored in UserInfo by an earlier screen; if either is empty there is
        // nothing to quote, so the user is told to choose them and the screen closes.
        if (!CommonUtils.isEmptyObjectStrict(params.get("amount"))
                && !CommonUtils.isEmptyObjectStrict(params.get("time"))) {

            // The reply arrives in onSuccess2 under 1016, which dismisses the progress dialog and
            // fills every summary field.
            RequestHelper2.askData(params, 1016,
                    requestCallback);
        } else {
            ToastUtils.showToast("借款请求失败，请选择金额以及天数");
            if (!CommonUtils.isEmptyObjectStrict(fromPage)) {

                startActivity(new Intent(this, NewMainActivity.class));
            }
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击的是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!CommonUtils.isEmptyObjectStrict(fromPage)) {
                startActivity(new Intent(this, NewMainActivity.class));
            }
            finish();
        }
        // Returns false for every key, including back after finish has run, so the event is never
        // reported as handled.
        return false;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that isFastClick flags as too quick are dropped entirely.
            if (!CommonUtils.isFastClick()) {
                switch (v.getId()) {
                    case R.id.tv_home_page_left_option:
                        if (!CommonUtils.isEmptyObjectStrict(fromPage)) {
                            startActivity(new Intent(
                                    ConfirmLoanInfoActivity.this,
                                    NewMainActivity.class));
                        }
                        finish();
                        break;

                    case R.id.tv_sure_borrow:
                        // Counts confirm taps since the last onResume. Example: a first tap with
                        // no token sets it to 1 and restarts the permission round, and when the
                        // token arrives the loan is sent without another tap; a second tap before
                        // that makes it 2, shows the tap-again toast, and the token callback will
                        // then not submit.
                        UserInfo.getInstance().setBqsConfirmLoan(UserInfo
                                .getInstance().getBqsConfirmLoan() + 1);
                        // With no token yet, the tap reruns the permission round, whose callback
                        // calls initRiskControl, and returns without submitting.
                        if (CommonUtils.isEmptyObjectStrict(bqsToken)) {//防止风控数据还没有请求完成
                            if (UserInfo.getInstance().getBqsConfirmLoan() >= 2) {
                                ToastUtils.showToast("数据初始化成功,请重新点击");
                            }
                            ProcessDialogs.showProcessDialog();
                            PermissionHelper.requestPermissions(
                                    ConfirmLoanInfoActivity.this,
                                    permissions, permissionCallback);

                            return;
                        }

                        requestLoan();
                        break;

                    case R.id.tv_red_pac:
                        Intent intent = new Intent(ConfirmLoanInfoActivity.this, ChooseRedPacketActivity.class);
                        // The result is handled in onActivityResult without checking this 1001
                        // code; any returned intent with a "choose" extra counts.
                        startActivityForResult(intent, 1001);
                        break;

                    case R.id.tv_check_instruc:
                        Intent intent5 = new Intent(ConfirmLoanInfoActivity.this, AllWebViewActivity.class);
                        // "6" marks this link for AllWebViewActivity, distinguishing it from the
                        // protocol link, which passes "4".
                        intent5.putExtra("from", "6");
                        startActivity(intent5);
                        break;

                    case R.id.tv_user_protcol:
                        Intent intent1 = new Intent(ConfirmLoanInfoActivity.this, AllWebViewActivity.class);
                        intent1.putExtra("from", "4");
                        startActivity(intent1);
                        break;

                    default:
                        break;
                }
            }

        }
    };

    /**
     * Submits at most once per clicked-flag cycle. The flag and the disabled button block repeats
     * until onError or onResume clears the flag; a reply makes the button clickable again, but
     * further taps then only show the already-processed toast. The request carries the stored
     * amount and time, the chosen red packet or an empty hbId, and the token.
     */
    private void requestLoan() {
        if (!UserInfo.getInstance().isClickConfirmLoan()) {
            UserInfo.getInstance().setClickConfirmLoan(true);
            sureBorrowButton.setClickable(false);
            params = new HashMap<String, String>();
            params.put("amount", UserInfo.getInstance().getAmount());
            params.put("time", UserInfo.getInstance().getTime());
            if (!CommonUtils.isEmptyObjectStrict(redPacketId)) {
                params.put("hbId", redPacketId);
            } else {
                params.put("hbId", "");
            }
            // Both callers check that bqsToken is non-empty before calling: the click handler and
            // the token callback.
            params.put("tokenKey", bqsToken);
            params.put("url", AppConfig.homeUrlAlias + UrlPaths.confirmationLoan);
            RequestHelper2.askData(params,
                    1018, requestCallback);
        } else {
            ToastUtils.showToast("本次借款申请已处理，请勿重复点击。");
        }
    }


    /**
     * 选择/清除红包
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseAplication.getInstance().setCurrentActivity(this);
        // A chooser closed without a result intent leaves the current selection and figures
        // unchanged.
        if (data == null) {
            return;
        }
        // Choosing a packet stores its id and label, then re-quotes with that hbId under 1017 so
        // the summary is recomputed with it.
        if ("yes".equals(data.getStringExtra("choose"))) {
            redPacketId = data.getStringExtra("id");
            redPacketContent = data.getStringExtra("content");
            redPacketView.setText(redPacketContent);

            params = new HashMap<String, String>();
            params.put("amount", UserInfo.getInstance().getAmount());
            params.put("time", UserInfo.getInstance().getTime());
            params.put("hbId", redPacketId);
            params.put("url", AppConfig.homeUrlAlias + UrlPaths.findLendResult);
            RequestHelper2.askData(params,
                    1017, requestCallback);

        } else if ("clear".equals(data.getStringExtra("choose"))) {
            // Clearing resets the id to empty, which requestLoan treats as no packet, and
            // re-quotes without one; any other "choose" value does nothing.
            redPacketId = "";
            redPacketView.setText("选择红包");

            params = new HashMap<String, String>();
            params.put("amount", UserInfo.getInstance().getAmount());
            params.put("time", UserInfo.getInstance().getTime());
            params.put("hbId", "");
            params.put("url", AppConfig.homeUrlAlias + UrlPaths.findLendResult);
            RequestHelper2.askData(params,
                    1017, requestCallback);
        }
    }

    /**
     * Progress and raw request notifications are not used by this screen.
     */
    @Override
    public void onProgress(float progress, long total, int requestCode) {

    }

    @Override
    public void onResponse(okhttp3.Request response, int requestCode) {

    }

    /**
     * Any failed request, including a quote, clears the clicked flag and re-enables the confirm
     * button so the user can try again.
     */
    @Override
    public void onError(Call call, Exception e, int requestCode) {
        ToastUtils.showToast("网络连接失败,请稍后再试");
        UserInfo.getInstance().setClickConfirmLoan(false);
        sureBorrowButton.setClickable(true);
    }

    /**
     * Each branch treats a top-level "code" of "10000" as success and otherwise shows the server's
     * "msg" in a dialog. A JSONException, such as a missing field, is only printed and leaves the
     * views as they were.
     */
    @Override
    public void onSuccess2(String response, int requestCode) {
        // Runs for every reply code, but the clicked flag set by requestLoan stays true.
        sureBorrowButton.setClickable(true);
        if (requestCode == 1016) {
            try {
                ProcessDialogs.dismissProcessDialog();
                JSONObject jsonObject = new JSONObject(response);
                if ("10000".equals(jsonObject.getString("code"))) {
                    // Parsed a second time with Gson so the data fields can be read through
                    // LoanConfirmBean's typed getters.
                    LoanConfirmBean loanConfirmBean = new Gson().fromJson(response, LoanConfirmBean.class);
                    lendAmountView.setText(loanConfirmBean.getData().getLendAmount());
                    lendTimeView.setText(loanConfirmBean.getData().getLendTime());
                    interestView.setText("¥" + loanConfirmBean.getData().getInterest());
                    // A fresh quote has no red packet, so the label resets; the 1017 branch keeps
                    // the label that onActivityResult set.
                    redPacketView.setText("选择红包");
                    loanAmountView.setText("¥" + loanConfirmBean.getData().getLoanAmount());
                    repayAmountView.setText("¥" + loanConfirmBean.getData().getRepayAmount());
                    repayDateView.setText(loanConfirmBean.getData().getRepayDate());
                    payCardView.setText(loanConfirmBean.getData().getPayCard());

                    // The server decides whether the cost and loan-money rows appear.
                    if (loanConfirmBean.getData().isShowCost()) {
                        costLayout.setVisibility(View.VISIBLE);
                    } else {
                        costLayout.setVisibility(View.GONE);
                    }
                    if (loanConfirmBean.getData().isShowLoanMoney()) {
                        loanMoneyLayout.setVisibility(View.VISIBLE);
                    } else {
                        loanMoneyLayout.setVisibility(View.GONE);
                    }
                } else {
                    ProcessDialogs.showOneButtonDialog(jsonObject.getString("msg"), null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (requestCode == 1017) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if ("10000".equals(jsonObject.getString("code"))) {
                    LoanConfirmBean redPacketBean = new Gson().fromJson(response, LoanConfirmBean.class);
                    lendAmountView.setText(redPacketBean.getData().getLendAmount());
                    lendTimeView.setText(redPacketBean.getData().getLendTime());
                    interestView.setText("¥" + redPacketBean.getData().getInterest());
                    loanAmountView.setText("¥" + redPacketBean.getData().getLoanAmount());
                    repayAmountView.setText("¥" + redPacketBean.getData().getRepayAmount());
                    repayDateView.setText(redPacketBean.getData().getRepayDate());
                    payCardView.setText(redPacketBean.getData().getPayCard());

                    if (redPacketBean.getData().isShowCost()) {
                        costLayout.setVisibility(View.VISIBLE);
                    } else {
                        costLayout.setVisibility(View.GONE);
                    }
                    if (redPacketBean.getData().isShowLoanMoney()) {
                        loanMoneyLayout.setVisibility(View.VISIBLE);
                    } else {
                        loanMoneyLayout.setVisibility(View.GONE);
                    }
                } else {
                    ProcessDialogs.showOneButtonDialog(jsonObject.getString("msg"), null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Success of the request is separate from the loan outcome: data.resultCode "0" opens
        // LoanFaildActivity without finishing this screen, and any other value shows data.message
        // with a button that leads home.
        if (requestCode == 1018) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if ("10000".equals(jsonObject.getString("code"))) {
                    JSONObject object = jsonObject.getJSONObject("data");
                    if ("0".equals(object.getString("resultCode"))) {//借款失败的跳转
                        Intent intent3 = new Intent(ConfirmLoanInfoActivity.this, LoanFaildActivity.class);
                        startActivity(intent3);
                    } else {
                        ProcessDialogs.showOneButtonDialog(object.getString("message"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Writes show_bill "true" only when neither show_bill nor
                                // need_bill is already "true" in local_shared_file; with need_bill
                                // "true", nothing is written. It then opens NewMainActivity
                                // regardless of fromPage and finishes.
                                if (!"true".equals(PreferenceStore.getInstance()
                                        .getString2("local_shared_file",
                                                "show_bill", ""))) {
                                    if (!"true".equals(PreferenceStore.getInstance()
                                            .getString2("local_shared_file",
                                                    "need_bill", ""))) {
                                        PreferenceStore.getInstance()
                                                .putString("local_shared_file",
                                                        "show_bill", "true");
                                    }
                                }
                                startActivity(new Intent(
                                        ConfirmLoanInfoActivity.this,
                                        NewMainActivity.class));
                                finish();
                            }
                        });
                    }
                } else {
                    // A rejected submission also sends the user home after the dialog, unlike a
                    // rejected quote, which keeps this screen open.
                    ProcessDialogs.showOneButtonDialog(jsonObject.getString("msg"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(
                                    ConfirmLoanInfoActivity.this,
                                    NewMainActivity.class));
                            finish();
                        }
                    });
                }
                BaseAplication.getInstance().setDebugMode(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a b_2 configuration, registers a c callback, and passes the configuration with a d
     * callback to a_2.a. Every callback shown here dismisses the progress dialog that onCreate or
     * the confirm tap put up.
     */
    private void initRiskControl() {

        b_2 bqsRiskConfig = new b_2();
        bqsRiskConfig.a("YOUR_BQS_PARTNER_ID");
        bqsRiskConfig.f(true);
        bqsRiskConfig.d(true);
        bqsRiskConfig.e(true);
        bqsRiskConfig.b(false);
        a_2.a(new c() {
            @Override
            public void a(String errMsg) {
                ProcessDialogs.dismissProcessDialog();
            }

            @Override
            public void a(String failureMsg, String extra) {
                ProcessDialogs.dismissProcessDialog();
            }
        });
        a_2.a(ConfirmLoanInfoActivity.this, bqsRiskConfig,
                new d() {
                    @Override
                    public void a(String blackBox) {
                        //请保存该token，作为后续接口的入参传入
                        bqsToken = blackBox;
                        ProcessDialogs.dismissProcessDialog();

                        // Submits by itself only when the confirm counter is exactly 1 and no
                        // submission is pending. At 0 the user has not tapped yet; at 2 or more
                        // the tap-again toast has already asked for another tap.
                        if (!CommonUtils.isEmptyObjectStrict(bqsToken)) {
                            if (UserInfo.getInstance().getBqsConfirmLoan() == 1) {
                                if (!UserInfo.getInstance().isClickConfirmLoan()) {
                                    requestLoan();
                                }
                            }
                        }
                    }

                    @Override
                    public void a(String result, String detail) {
                        //数据采集失败处理
                        ProcessDialogs.dismissProcessDialog();
                        // bqsToken stays as it was, so the next confirm tap with no token starts
                        // another permission round.
                        ToastUtils.showToast("数据初始化中，请稍后重试");
                    }
                });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to PermissionHelper together with this activity's permission
        // array, and PermissionHelper reports back through permissionCallback.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions,
                grantResults, ConfirmLoanInfoActivity.this.permissions,
                permissionCallback);
    }
}
