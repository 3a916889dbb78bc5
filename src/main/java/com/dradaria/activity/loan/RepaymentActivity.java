/*
 * Shows the card and amount due for a repayment, starts an SDK payment for it, and reports the
 * payment outcome back to the server. On creation it requests the repayment details with tag 1021.
 * The confirm button requests a signed order with tag 1022, which is copied into a PayOrder and
 * handed to LlPayRequester. The SDK result arrives in payHandler, which posts it back with tag
 * 1023 through submitRepayState. All three responses come back through onSuccess2, which branches
 * on the tag; orderId and noOrder are kept in fields so the 1023 report can include them, and
 * repayState carries the outcome from the handler to the 1023 response.
 */
package com.dradaria.activity.loan;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradaria.R;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.beans.RePayBean;
import com.dradaria.beans.UserInfo;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.utils.llpay.LlPayRequester;
import com.dradaria.utils.llpay.LlPayResultSaver;
import com.dradaria.utils.llpay.LlPaySigner;
import com.dradaria.utils.llpay.PayOrder;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.ProcessDialogs;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 还款页面
 *
 */
public class RepaymentActivity extends SwipeBackActivity implements RequestHelper2.ResponseCallback{

    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;// 左按钮

    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerTitle;//标题

    @ViewInject(R.id.ll_more_message_notice_title)
    private LinearLayout noticeTitleLayout;

    @ViewInject(R.id.image_bank)
    private ImageView bankImage;//银行logo

    @ViewInject(R.id.tv_bank_name)
    private TextView bankName;//银行名称

    @ViewInject(R.id.tv_card_style)
    private TextView cardStyle;//卡类型

    @ViewInject(R.id.tv_carn_number)
    private TextView cardNumber;//卡号

    @ViewInject(R.id.tv_repayment)
    private TextView repaymentAmount;//还款金额

    @ViewInject(R.id.btn_confirm)
    private Button confirmButton;//确认支付

    @ViewInject(R.id.tv_sign)
    private TextView signText;

    @ViewInject(R.id.tv_faild)
    private TextView failedText;

    private HashMap<String,String> params;

    /**
     * Assigned to this activity in init() just before the first request; every askData call passes
     * it, so responses for all tags land in onSuccess2.
     */
    RequestHelper2.ResponseCallback callback;

    /**
     * Filled from the 1022 response and sent back as noOrder in the 1023 report.
     */
    private String noOrder;
    /**
     * Filled from the 1021 details response and also sent in the 1023 report.
     */
    private String orderId;

    /**
     * Written by payHandler before submitRepayState and read when the 1023 response arrives: "1"
     * closes the page, while "2" or "3" triggers a fresh details request; reset to "2" after a
     * success is handled.
     */
    private String repayState = "2";//还款状态：1成功，2失败，3取消
    /**
     * 点击监听回调
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // A click that CommonUtils.isFastClick() flags is dropped entirely, for both buttons.
            if (CommonUtils.isFastClick()) {
                return;
            }
            switch (view.getId()) {
                case R.id.tv_home_page_left_option:
                    RepaymentActivity.this.finish();
                    RepaymentActivity.this.overridePendingTransition(0, R.anim.base_slide_right_out);
                    break;
                case R.id.btn_confirm:
                    // A new map each time, because params is shared with the details and report
                    // requests.
                    params = new HashMap<>();
                    params.put("url",AppConfig.homeUrlAlias + UrlPaths.repay);
                    // The response arrives in onSuccess2 with tag 1022, which builds and launches
                    // the payment.
                    RequestHelper2.askData(params,1022,callback);
                    break;
            }
        }
    };

    /**
     * 支付
     */
    private Handler payHandler = createPayHandler();
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setContentView(R.layout.activity_repayment);
        // Fields marked with @ViewInject stay null until this call, so init() and addClick() must
        // run after it.
        x.view().inject(this);
        init();
        addClick();
    }

    /**
     * 添加点击监听
     */
    private void addClick(){
        leftOption.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }
    /**
     * Sets the title, registers the activity with BaseAplication, assigns callback, then fires the
     * 1021 details request that uses it.
     */
    private void init(){
        initTitleBar(noticeTitleLayout);
        BaseAplication.getInstance().addActivity(this);
        centerTitle.setText("立即还款");
        callback = this;
        params = new HashMap<>();
        params.put("url",AppConfig.homeUrlAlias + UrlPaths.repayInformation);
        RequestHelper2.askData(params,1021,callback);
    }

    @Override
    public void onError(Call arg0, Exception arg1, int arg2) {
        // Shows the same toast for a failed request of any tag; no field changes, so a failed 1023
        // report leaves the page open as it is.
        ToastUtils.showToast("网络连接失败,请稍后重试");
    }

    @Override
    public void onProgress(float arg0, long arg1, int arg2) {

    }

    @Override
    public void onResponse(okhttp3.Request arg0, int arg1) {

    }

    @Override
    public void onSuccess2(String arg0, int arg1) {
        // Tag 1021: on code "10000" fill the card and amount views from data and keep orderId; on
        // any other code show msg and close the page.
        if (arg1 == 1021){
            try {
                JSONObject object = new JSONObject(arg0);
                if ("10000".equals(object.getString("code"))){
                    JSONObject datas = object.getJSONObject("data");
                    // The drawable name is "zd" plus bandCode, e.g. bandCode "03" looks up
                    // drawable "zd03"; an unknown name yields id 0.
                    bankImage.setBackgroundResource(getDrawableId("zd" + datas.getString("bandCode")));
                    bankName.setText(datas.getString("bandCard"));
                    cardStyle.setText("储蓄卡");
                    cardNumber.setText(datas.getString("card"));
                    repaymentAmount.setText(datas.getString("amount"));
                    orderId = datas.getString("orderId");
                }else{
                    ToastUtils.showToast(object.getString("msg"));
                    finish();
                    overridePendingTransition(0, R.anim.base_slide_right_out);
                }
            } catch (JSONException e) {
                // A JSON error is only logged, and the views keep whatever they showed before.
                e.printStackTrace();
            }
        }
        // Tag 1022: on code "10000" the server's order fields are copied one by one into a
        // PayOrder.
        if (arg1 == 1022){
            try {
                JSONObject object = new JSONObject(arg0);
                if ("10000".equals(object.getString("code"))){
                    RePayBean rePayBean = new Gson().fromJson(arg0,RePayBean.class);
                    PayOrder order = new PayOrder();
                    // Kept for submitRepayState, which reports it together with the outcome.
                    noOrder = rePayBean.getData().getNo_order();
                    order.setNo_order(rePayBean.getData().getNo_order());
                    order.setOid_partner(rePayBean.getData().getOid_partner());
                    order.setBusi_partner(rePayBean.getData().getBusi_partner());
                    order.setSign_type(rePayBean.getData().getSign_type());
                    order.setNotify_url(rePayBean.getData().getNotify_url());
                    order.setAcct_name(rePayBean.getData().getAcct_name());
                    order.setMoney_order(rePayBean.getData().getMoney_order());
                    order.setSign(rePayBean.getData().getSign());
                    order.setRisk_item(rePayBean.getData().getRisk_item());
                    order.setId_type(rePayBean.getData().getId_type());
                    order.setUser_id(rePayBean.getData().getUser_id());
                    order.setDt_order(rePayBean.getData().getDt_order());
                    order.setId_no(rePayBean.getData().getId_no());
                    order.setCard_no(rePayBean.getData().getCard_no());
                    order.setName_goods(rePayBean.getData().getName_goods());

                    // Every field, including sign and sign_type, comes from the server response;
                    // the string is built by LlPaySigner.toOrderString.
                    String orderStr = LlPaySigner.toOrderString(order);
                    //支付
                    LlPayRequester requester = new LlPayRequester();
                    // Passes payHandler and the value 1; handleMessage only acts on messages whose
                    // what is 1.
                    requester.pay(orderStr, payHandler, 1,RepaymentActivity.this, false);
                }else if ("44444".equals(object.getString("code"))){
                    // For code "44444" the dialog's button does nothing, so the page stays open
                    // and confirm can be pressed again.
                    ProcessDialogs.showOneButtonDialog(object.getString("msg"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }else{
                    // Any other code closes the page once the dialog button is pressed.
                    ProcessDialogs.showOneButtonDialog(object.getString("msg"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                            overridePendingTransition(0, R.anim.base_slide_right_out);
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Tag 1023: the server's answer to the outcome report, acted on according to repayState.
        if (arg1 == 1023){
            try {
                JSONObject object = new JSONObject(arg0);
                if ("10000".equals(object.getString("code"))){
                    // After a successful payment, set the four UserInfo refresh flags, reset
                    // repayState to "2" and close the page.
                    if ("1".equals(repayState)){
                        UserInfo.getInstance().setRefreshAllBill(true);
                        UserInfo.getInstance().setRefreshNotRepay(true);
                        UserInfo.getInstance().setRefreshRepayment(true);
                        UserInfo.getInstance().setRefreshMine(true);
                        repayState = "2";
                        RepaymentActivity.this.finish();
                        RepaymentActivity.this.overridePendingTransition(0, R.anim.base_slide_right_out);
                    }else{

                        // Cancel or failure: request the details again with tag 1021 so the page
                        // shows the server's current state.
                        params = new HashMap<>();
                        params.put("url",AppConfig.homeUrlAlias + UrlPaths.repayInformation);
                        RequestHelper2.askData(params,1021,callback);
                    }
                }else{
                    // A code other than "10000" closes the page without setting the refresh flags.
                    ToastUtils.showToast("数据异常");
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建处理支付结果的Handler
     */
    private Handler createPayHandler() {
        // A Handler built without a Looper argument binds to the looper of the thread constructing
        // the activity, so handleMessage runs there and can show dialogs.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The result string is both parsed here and forwarded verbatim as data in the 1023
                // report.
                String ret = (String) msg.obj;
                // Defaults to failure before branching on ret_code.
                repayState = "2";
                switch (msg.what) {
                    case 1:
                        JSONObject jo = LlPaySigner.parseJson(ret);
                        // optString returns "" for a missing key, so a result without ret_code
                        // falls into the failure branch.
                        String ret_code = jo.optString("ret_code");
                        String ret_msg = jo.optString("ret_msg");
                        // Success: save the result with LlPayResultSaver, then report state "1";
                        // the 1023 response closes the page.
                        if ("0000".equals(ret_code)){// 支付成功
                            // 保存支付信息
                            LlPayResultSaver lprs = new LlPayResultSaver(ret);
                            lprs.save();
                            repayState = "1";
                            submitRepayState(ret,repayState);
                            ProcessDialogs.showOneButtonDialog( "还款成功", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                        } else if ("1006".equals(ret_code)){
                            //还款取消
                            repayState = "3";
                            // Cancel reports "3"; its 1023 response reloads the details instead of
                            // closing.
                            submitRepayState(ret,repayState);
                            ProcessDialogs.showOneButtonDialog( "还款取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                        } else{
                            // 其他返回码按还款失败处理
                            repayState = "2";
                            // Every other ret_code reports "2" and also leads to a details reload.
                            submitRepayState(ret,repayState);
                            ProcessDialogs.showOneButtonDialog( "还款失败", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                        }

                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        return handler;
    }

    /**
     * 提交还款状态
     */
    private void submitRepayState(String datas,String state){
        // Reuses the shared params field; the raw result goes under data together with both order
        // numbers and the state, tagged 1023.
        params = new HashMap<>();
        params.put("data",datas);
        params.put("noOrder",noOrder);
        params.put("orderId",orderId);
        params.put("repayState",state);
        params.put("url",AppConfig.homeUrlAlias + UrlPaths.paymentNotifySdk);
        RequestHelper2.askData(params,1023,callback);
    }

    /**
     * 通过名称取得资源ID并返回ID
     */
    public int getDrawableId(String name) {
        Context ctx = getBaseContext();
        // getIdentifier returns 0 when no drawable of that name exists in this package, and
        // setBackgroundResource(0) then leaves the logo without a background.
        int resId = getResources().getIdentifier(name, "drawable", ctx.getPackageName());
        //找不到对应的drawable时返回0
        return resId;
    }
}
