/*
 * Lets the user enter a real name, an ID card number and two addresses, each a region picked on
 * AdressActivity plus a typed detail line, and submits them to the server. Saved answers from an
 * earlier success are read back into the form when the page opens. Tapping submit runs
 * validateInput, which copies the trimmed view text into the fields, and then submitInfo posts the
 * form. handleSubmitResult shows the server's message. On success it stores the values and the
 * "iconid" flag that UserInfoTestActivity reads to mark identity as done.
 */
package com.dradaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.address.activity.AdressActivity;
import com.dradaria.base.SwipeBackActivity;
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
 * 【进行身份验证页】
 */
public class UserIdcardActivity extends SwipeBackActivity {
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleText;                 //标题
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView backOption;                //返回
    @ViewInject(R.id.ll_more_message_notice_title)
    private LinearLayout noticeTitleLayout;
    @ViewInject(R.id.tv_user_address_hz)
    private TextView registeredAddressText;     //户籍地址
    @ViewInject(R.id.tv_user_address_cz)
    private TextView residenceAddressText;      //常住地址
    @ViewInject(R.id.iv_user_idcard_text_icon)
    private ImageView idcardIcon;               //标题右侧图标
    @ViewInject(R.id.et_user_real_name)
    private EditText nameInput;                 //真实姓名
    @ViewInject(R.id.et_user_idcard_number)
    private EditText idcardNumberInput;                  //身份证号
    @ViewInject(R.id.et_user_address_hz)
    private EditText registeredDetailInput;         //户籍详细地址
    @ViewInject(R.id.et_user_address_cz)
    private EditText residenceDetailInput;          //常住详细地址
    @ViewInject(R.id.bt_user_ensure_button)
    private Button ensureButton;                  //提交按钮
    @ViewInject(R.id.rl_user_address_hz)
    private RelativeLayout registeredAddressLayout;     //户籍地址框
    @ViewInject(R.id.rl_user_address_cz)
    private RelativeLayout residenceAddressLayout;      //常住地址框

    //输入的参数
    private String realName;
    /**
     * Set by validateInput from the trimmed view text just before submitting. The success dialog
     * reads them to decide which values to store. onActivityResult also writes the two address
     * fields when a region comes back.
     */
    private String idcardNumber;
    private String registeredAddress;
    private String registeredDetail;
    private String residenceAddress;
    private String residenceDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_idcard_activity);
        x.view().inject(this);

        // These run after inject because each of them touches injected views. loadSavedInfo goes
        // last so stored values fill the form once the listeners are set.
        initTitleText();
        setupTitleBar();
        addClick();
        loadSavedInfo();
    }

    /**获取保存的信息*/
    private void loadSavedInfo() {
        PreferenceStore preference = new PreferenceStore();
        // Each read falls back to "". A stored value equal to its own key name is treated as not
        // filled in, so that field is left as the layout has it.
        final String name = preference.getString2("username", "username", "");      //姓名
        final String num = preference.getString2("usernum", "usernum", "");         //身份证号
        String address1 = preference.getString2("address1", "address1", "");    //户籍地址
        String address2 = preference.getString2("address2", "address2", "");    //户籍详细地址
        String address3 = preference.getString2("address3", "address3", "");    //常住地址
        String address4 = preference.getString2("address4", "address4", "");    //常住详细地址
        //显示已填写信息
        if (!name.equals("username")) {
            nameInput.setText(name);    //姓名
        }
        if (!num.equals("usernum")) {
            idcardNumberInput.setText(num);     //身份证号
        }
        // The two region labels also fall back to 省市区 when the stored value is empty. For example,
        // "" or "address1" shows 省市区, while "浙江 杭州" is shown as is. The detail inputs get no such
        // placeholder.
        if (!address1.equals("address1") && !address1.isEmpty()){
            registeredAddressText.setText(address1);    //户籍地址
        } else {
            registeredAddressText.setText("省市区");
        }
        if (!address2.equals("address2")) {
            registeredDetailInput.setText(address2);    //户籍详细地址
        }
        if (!address3.equals("address3") && !address3.isEmpty()) {
            residenceAddressText.setText(address3); //常住地址
        } else {
            residenceAddressText.setText("省市区");
        }
        if (!address4.equals("address4")) {
            residenceDetailInput.setText(address4); //常住地址详细
        }
    }

    /**
     * 注册点击事件
     */
    private void addClick() {
        backOption.setOnClickListener(clickListener);    //返回
        idcardIcon.setOnClickListener(clickListener);       //标题右侧图标
        registeredAddressLayout.setOnClickListener(clickListener);      //户籍地址
        residenceAddressLayout.setOnClickListener(clickListener);    //常住地址
        ensureButton.setOnClickListener(clickListener);                //提交按钮
    }

    /**
     * 设置顶部额外布局
     */
    private void setupTitleBar() {
        initTitleBar(noticeTitleLayout);         //顶部背景
    }

    /**
     * 初始化页面标题文字
     */
    private void initTitleText() {
        titleText.setText("个人信息");
    }

    // 点击事件
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // When CommonUtils.isFastClick() returns true the tap is ignored, so a rapid double
            // tap cannot open two pickers or send two submissions.
            if (!CommonUtils.isFastClick()) {
                Intent intent = new Intent();
                switch (v.getId()) {
                    case R.id.tv_home_page_left_option:     //返回键
                        finish();
                        break;
                    case R.id.rl_user_address_hz:       //户籍地址
                        // Request code 0 marks the registered address and 2 marks the residence
                        // address. onActivityResult uses these codes to choose which label to
                        // update.
                        intent.setClass(UserIdcardActivity.this,AdressActivity.class);
                        startActivityForResult(intent, 0);
                        break;
                    case R.id.rl_user_address_cz:       //常住地址
                        intent.setClass(UserIdcardActivity.this,AdressActivity.class);
                        startActivityForResult(intent, 2);
                        break;
                    case R.id.bt_user_ensure_button:    //提交按钮
                        // Nothing is sent unless every check passes. validateInput also fills the
                        // fields that the success dialog reads later.
                        if (validateInput()) {      //判断输入是否合理
                            submitInfo();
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
        // The checks run in a fixed order and only the first empty value produces a toast. For
        // example, a name of "  " trims to "" and shows 姓名不能为空, even if the ID number is empty as
        // well.
        boolean canContinue = false;

        realName = nameInput.getText().toString().trim();
        idcardNumber = idcardNumberInput.getText().toString().trim();
        registeredDetail = registeredDetailInput.getText().toString().trim();
        residenceDetail = residenceDetailInput.getText().toString().trim();
        registeredAddress = registeredAddressText.getText().toString().trim();
        residenceAddress = residenceAddressText.getText().toString().trim();
        if (realName.isEmpty()) {
            ToastUtils.showToast("姓名不能为空");
        } else if (idcardNumber.isEmpty()) {
            ToastUtils.showToast("身份证号码不能为空");
        } else if (registeredDetail.isEmpty()) {
            ToastUtils.showToast("户籍详细地址不能为空");
        } else if (residenceDetail.isEmpty()) {
            ToastUtils.showToast("常住详细地址不能为空");
        } else if (registeredAddress.isEmpty()) {
            ToastUtils.showToast("户籍地址不能为空");
        } else if (residenceAddress.isEmpty()) {
            ToastUtils.showToast("常住地址不能为空");
        } else {
            canContinue = true;
        }

        return canContinue;
    }

    /**
     * 提交后台请求
     */
    protected void submitInfo() {
        // The body values are read again from the views and trimmed, not taken from the fields.
        // The request goes to the path appended to AppConfig.yyApiUrl.
        RequestParams params = new RequestParams(AppConfig.yyApiUrl + "/app/tianxing/txSave");
        params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
        params.addBodyParameter("name", nameInput.getText().toString().trim());
        params.addBodyParameter("idCard", idcardNumberInput.getText().toString().trim());
        params.addBodyParameter("registrationAddress", (registeredAddressText.getText().toString().trim()));
        params.addBodyParameter("detaileRegistAddress", registeredDetailInput.getText().toString().trim());
        params.addBodyParameter("address", (residenceAddressText.getText().toString().trim()));
        params.addBodyParameter("detaileAddress", (residenceDetailInput.getText().toString().trim()));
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
                // Only a parsed JSON response leads to a dialog. The start, progress, finish and
                // error callbacks do nothing here.
                handleSubmitResult(data);
            }

            @Override
            public void onError(HttpException e) {
            }
        });
    }
    /**
     * 处理提交结果
     * @param data 请求后的答复信息
     */
    private void handleSubmitResult(JSONObject data) {
        // optString returns "" for a missing key, so any response without code "0" takes the
        // failure branch. Both branches show the server's msg.
        if ("0".equals(data.optString("code"))) {          //如果提交成功
            ProcessDialogs.showOneButtonDialog(data.optString("msg"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PreferenceStore preference = new PreferenceStore();
                    // UserInfoTestActivity.refreshStatus reads this "true" flag and marks identity
                    // as verified. It is written before the form values and whatever they hold.
                    preference.putString("iconid", "iconid", "true");

                    // Each value is stored only if the field captured at validation time was
                    // non-empty, so an earlier saved value is never overwritten with "". The value
                    // written is read again from the view.
                    if (!realName.isEmpty()) {
                        preference.putString("username", "username", nameInput.getText().toString().trim());
                    }
                    if (!idcardNumber.isEmpty()) {
                        preference.putString("usernum", "usernum", idcardNumberInput.getText().toString().trim());
                    }

                    if (!registeredAddress.isEmpty()) {
                        preference.putString("address1", "address1", registeredAddressText.getText().toString().trim());
                    }
                    if (!registeredDetail.isEmpty()) {
                        preference.putString("address2", "address2", registeredDetailInput.getText().toString().trim());
                    }
                    if (!residenceAddress.isEmpty()) {
                        preference.putString("address3", "address3", residenceAddressText.getText().toString().trim());
                    }
                    if (!residenceDetail.isEmpty()) {
                        preference.putString("address4", "address4", residenceDetailInput.getText().toString().trim());
                    }
                    // The page closes only after the user taps the dialog button. The hub page's
                    // onResume then picks up the new flag.
                    finish();
                }
            });
        } else {
            // On failure the button only dismisses the dialog, so the page stays open with its
            // input for another try.
            ProcessDialogs.showOneButtonDialog(data.optString("msg"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }


    /**
     * 设置选中地址
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1 counts. Any other result, such as backing out of the picker, leaves
        // the label and field unchanged.
        if (requestCode == 0 && resultCode == 1) {      //户籍地址修改
            registeredAddress = data.getStringExtra("address");
            registeredAddressText.setText(registeredAddress);
        }
        if (requestCode == 2 && resultCode == 1) {      //常住地址修改
            residenceAddress = data.getStringExtra("address");
            residenceAddressText.setText(residenceAddress);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }
}
