/*
 * Shows repayment details in the same layout as the SDK repayment screen and, after a confirmation
 * dialog, asks the server to collect the repayment through a named channel instead of running a
 * payment on the device. init() reads an optional payType extra, falling back to "baofu", then
 * requests the details with tag 1021. The dialog's confirm button posts payType with tag 1022.
 * Both responses come back through onSuccess2, which branches on the tag. Whatever code the 1022
 * response carries, the dialog shows its msg, and its button sets the four UserInfo refresh flags
 * and closes the page.
 */
package com.dradaria.activity.loan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.beans.UserInfo;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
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
public class RepaymentBfActivity extends SwipeBackActivity implements RequestHelper2.ResponseCallback{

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
     * Assigned to this activity in init() before the first request, so both responses land in
     * onSuccess2.
     */
    RequestHelper2.ResponseCallback callback;

    private String orderId;

    /**
     * Sent as channelType in the 1022 request; replaced in init() when the launching intent
     * carries a non-empty payType extra.
     */
    private String payType = "baofu";//支付渠道，默认宝付

    /**
     * 点击监听回调
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // A click that CommonUtils.isFastClick() flags is dropped, so neither the back action
            // nor the dialog runs.
            if (CommonUtils.isFastClick()) {
                return;
            }
            switch (view.getId()) {
                case R.id.tv_home_page_left_option:
                    RepaymentBfActivity.this.finish();
                    RepaymentBfActivity.this.overridePendingTransition(0, R.anim.base_slide_right_out);
                    break;
                case R.id.btn_confirm:
                    // The request is sent only from the dialog's confirm listener; the second
                    // listener is passed as null.
                    ProcessDialogs.showTwoButtonDialogC(RepaymentBfActivity.this, "确认还款", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            params = new HashMap<>();
                            params.put("channelType",payType);
                            // Uses apiBaseUrlAlias, while the details request uses homeUrlAlias.
                            params.put("url", AppConfig.apiBaseUrlAlias + UrlPaths.baofuGetReimbursement);
                            RequestHelper2.askData(params,1022,callback);
                        }
                    },null);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setContentView(R.layout.activity_repayment);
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
    private void init(){
        initTitleBar(noticeTitleLayout);
        BaseAplication.getInstance().addActivity(this);
        centerTitle.setText("立即还款");
        callback = this;
        Intent intent = getIntent();
        // When the extra is absent or isEmptyObject reports it empty, payType keeps "baofu".
        if (!CommonUtils.isEmptyObject(intent.getStringExtra("payType"))){
            this.payType = intent.getStringExtra("payType");
        }
        params = new HashMap<>();
        params.put("url",AppConfig.homeUrlAlias + UrlPaths.repayInformation);
        // The details come back in onSuccess2 with tag 1021.
        RequestHelper2.askData(params,1021,callback);
    }

    @Override
    public void onError(Call arg0, Exception arg1, int arg2) {
        // Shows the same toast for a failed request of either tag and leaves the page open.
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
        // Tag 1021: on code "10000" fill the card and amount views and keep orderId; otherwise
        // show msg and close.
        if (arg1 == 1021){
            try {
                JSONObject object = new JSONObject(arg0);
                if ("10000".equals(object.getString("code"))){
                    JSONObject datas = object.getJSONObject("data");
                    // The drawable name is "zd" plus bandCode, e.g. "zd03" for bandCode "03"; an
                    // unknown name yields id 0.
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
                e.printStackTrace();
            }
        }
        // Tag 1022: the success and failure branches behave the same; both wait for the dialog
        // button before flagging the other screens and closing.
        if (arg1 == 1022){
            try {
                JSONObject object = new JSONObject(arg0);
                if ("10000".equals(object.getString("code"))){
                    ProcessDialogs.showOneButtonDialog(object.getString("msg"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            UserInfo.getInstance().setRefreshAllBill(true);
                            UserInfo.getInstance().setRefreshNotRepay(true);
                            UserInfo.getInstance().setRefreshRepayment(true);
                            UserInfo.getInstance().setRefreshMine(true);

                            RepaymentBfActivity.this.finish();
                            RepaymentBfActivity.this.overridePendingTransition(0, R.anim.base_slide_right_out);
                        }
                    });

                }else{
                    ProcessDialogs.showOneButtonDialog(object.getString("msg"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            UserInfo.getInstance().setRefreshAllBill(true);
                            UserInfo.getInstance().setRefreshNotRepay(true);
                            UserInfo.getInstance().setRefreshRepayment(true);
                            UserInfo.getInstance().setRefreshMine(true);

                            RepaymentBfActivity.this.finish();
                            RepaymentBfActivity.this.overridePendingTransition(0, R.anim.base_slide_right_out);
                        }
                    });
                }

            } catch (JSONException e) {
                // A JSON error is only logged, so no dialog appears and the page stays open.
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过名称取得资源ID并返回ID
     */
    public int getDrawableId(String name) {
        Context ctx = getBaseContext();
        // getIdentifier returns 0 when no drawable of that name exists in this package, so no bank
        // logo is set.
        int resId = getResources().getIdentifier(name, "drawable", ctx.getPackageName());
        //找不到对应的drawable时返回0
        return resId;
    }
}
