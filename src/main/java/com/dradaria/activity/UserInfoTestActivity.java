/*
 * Hub page for applying for a loan. It lists four checks (identity, work, carrier and bank card),
 * opens the page for each one, and marks those whose state reads "true" with a check drawable.
 * Statuses are re-read in onResume rather than onCreate, so a flag a child page saved is shown
 * once the user comes back. The borrow button posts the application only when identity, carrier
 * and bank are all done. The work check is shown but not required.
 */
package com.dradaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.activity.verify.UserBankVerifyActivity;
import com.dradaria.address.activity.BaseActivity;
import com.dradaria.beans.UserInfo;
import com.dradaria.config.AppConfig;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.PreferenceStore;
import com.dradaria.utils.ProcessDialogs;
import com.dradaria.utils.RequestHelper;
import com.dradaria.utils.ToastUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 【身份验证页面】
 */
public class UserInfoTestActivity extends BaseActivity {
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleText;                         //标题
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView backOption;                        //返回
    @ViewInject(R.id.iv_user_idcard_text_icon)
    private ImageView idcardIcon;                       //标题右侧图片
    @ViewInject(R.id.rl_user_idcard_test_icon)
    private RelativeLayout  idcardTestLayout;          //身份信息认证框
    @ViewInject(R.id.rl_user_business_test_icon)
    private RelativeLayout businessTestLayout;          //工作认证框
    @ViewInject(R.id.rl_user_operators_test_icon)
    private RelativeLayout operatorsTestLayout;         //运营商认证框
    @ViewInject(R.id.rl_user_bank_test_icon)
    private RelativeLayout bankTestLayout;              //银行卡认证框
    @ViewInject(R.id.bt_user_borrow_button)
    private Button borrowButton;                        //马上借款
    @ViewInject(R.id.iv_user_idcard_check)
    private ImageView idcardCheck;                      //身份证
    @ViewInject(R.id.iv_user_business_test_icon)
    private ImageView businessTestIcon;                 //工作背景
    @ViewInject(R.id.iv_user_operators_test_icon)
    private ImageView operatorsTestIcon;                //运营商
    @ViewInject(R.id.iv_user_bank_test_icon)
    private ImageView bankTestIcon;                     //银行卡背景

    /**
     * Each state holds the stored string, and only "true" counts as done; the operator and bank
     * states also read "true" when UserInfo has those checks at "1". They are refreshed in
     * onResume, so they reflect what the child pages saved before returning.
     */
    private String idcardState;                         //身份证是否填写
    private String businessState;                       //工作是否填写
    private String operatorState;
    private String bankIconState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_idcard_text_activity);
        x.view().inject(this);

        // No status is read here. onResume runs right after onCreate and again each time a child
        // page closes, and it fills the states then.
        initTitleText();
        initData();
        addClick();
    }

    /**
     * 获取本地保存的状态
     */
    private void refreshStatus() {
        PreferenceStore preference = new PreferenceStore();
        idcardState = preference.getString2("iconid", "iconid", "");
        // UserInfo's value "1" wins over the stored flag. Otherwise the stored "iconoperator"
        // value is used, which defaults to "".
        operatorState = "1".equals(UserInfo.getInstance().getCarrierOperator()) ? "true" : preference.getString2("iconoperator", "iconoperator", "");
        businessState = preference.getString2("businessicon", "businessicon", "");
        bankIconState = "1".equals(UserInfo.getInstance().getBank()) ? "true" : preference.getString2("bankicon", "bankicon", "");
        // Only a "true" state changes an icon. Any other value leaves the icon's background as it
        // already is.
        if ("true".equals(idcardState)) {
            idcardCheck.setBackgroundResource(R.drawable.user_idcard_check);
        }
        if ("true".equals(operatorState)) {
            operatorsTestIcon.setBackgroundResource(R.drawable.user_idcard_check);
        }
        if ("true".equals(businessState)) {
            businessTestIcon.setBackgroundResource(R.drawable.user_idcard_check);
        }
        if ("true".equals(bankIconState)) {
            bankTestIcon.setBackgroundResource(R.drawable.user_idcard_check);
        }
    }

    // ----------------------------------- 添加点击事件 ----------------------------------
    private void addClick() {
        backOption.setOnClickListener(clickListener);               //返回
        idcardIcon.setOnClickListener(clickListener);               //标题右侧图片
        idcardTestLayout.setOnClickListener(clickListener);        //身份证认证
        businessTestLayout.setOnClickListener(clickListener);       //工作认证
        operatorsTestLayout.setOnClickListener(clickListener);      //运营商认证
        bankTestLayout.setOnClickListener(clickListener);           //银行卡认证
        borrowButton.setOnClickListener(clickListener);             //马上借款
    }

    private void initData() {

    }

    /**
     * 初始页面顶部标题
     */
    private void initTitleText() {
        titleText.setText("身份验证");
    }
    // 设置点击事件
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!CommonUtils.isFastClick()) {
                Intent intent = new Intent();
                switch (v.getId()) {
                    case R.id.tv_home_page_left_option:     //返回
                        finish();
                        break;
                    case R.id.iv_user_idcard_text_icon:     //标题右侧图片
                        intent.setClass(UserInfoTestActivity.this, MyUserActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.rl_user_idcard_test_icon:         //身份信息认证框
                        // Child pages are started without a result code. What they store, such as
                        // UserIdcardActivity's "iconid" flag, is read when onResume runs on
                        // return.
                        intent.setClass(UserInfoTestActivity.this, UserIdcardActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.rl_user_business_test_icon:       //工作认证框
                        intent.setClass(UserInfoTestActivity.this, UserBusinessActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.rl_user_operators_test_icon:      //运营商认证框
                        intent.setClass(UserInfoTestActivity.this, UserOperatorsYdActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.rl_user_bank_test_icon:           //银行卡认证框
                        intent.setClass(UserInfoTestActivity.this, UserBankVerifyActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.bt_user_borrow_button:            //马上借款
                        // The application is sent only after the three required states check out.
                        // Otherwise the user sees a toast and nothing is posted.
                        if (validateInput()) {
                            submitApply();
                        }
                        break;
                }
            }
        }
    };

    /**
     * 判断输入是否合理
     */
    protected boolean validateInput() {
        boolean canContinue = false;

        // Only identity, carrier and bank are tested here. For example, idcardState "true",
        // operatorState "true" from UserInfo and bankIconState "" give the 必填信息填写不完整 toast.
        // businessState has no effect on this result.
        if ("true".equals(idcardState)      //是否身份认证
                && "true".equals(operatorState)         //是否运营商认证
                && "true".equals(bankIconState)) {      //是否银行卡认证
            canContinue = true;

        } else {
            ToastUtils.showToast("必填信息填写不完整");
        }

        return canContinue;
    }

    /**
     * 提交申请
     */
    protected void submitApply() {
        // The body carries only the current user id and the fixed prefix. The server is expected
        // to have the verification data already.
        RequestParams params = new RequestParams(AppConfig.yyApiUrl + "/app/submitApply");
        params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
        params.addBodyParameter("majiaPrefix", "zhangdai");
        RequestHelper.post2(params, new RequestHelper.RequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onResponse(JSONObject data) {
                    handleSubmitResult(data);
            }

            @Override
            public void onError(HttpException e) {
            }
        });
    }

    /**
     * 处理提交结果
     * @param data 返回参数
     */
    private void handleSubmitResult(JSONObject data) {
        // A missing code reads as "" and so takes the failure branch. On success the hub closes
        // after the user taps the dialog, and on failure it stays open.
        if ("0".equals(data.optString("code"))) {          //如果提交成功

            ProcessDialogs.showOneButtonDialog(data.optString("msg"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            ProcessDialogs.showOneButtonDialog(data.optString("msg"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-run on every return to this page, so check marks appear for any check completed on a
        // child page in the meantime.
        initTitleText();
        refreshStatus();

    }
}
