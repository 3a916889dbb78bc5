/*
 * Collects WeChat, QQ and email entries on step 2 of 7 of the user verification flow, checks them
 * and posts the filled-in ones to the server. Text watchers copy each field's trimmed text into
 * weChat, qq and email as the user types, so validation and submission read those fields and not
 * the EditTexts. A confirm click runs validateInput and then submit. RequestHelper2 reports back
 * through the ResponseCallback methods, and on a success code the activity opens
 * PersonalInfoContactActivity and closes. Leaving by the back arrow or the back key asks for
 * confirmation first, and analytics events are sent on page visits, clicks and typing.
 */
package com.dradaria.activity.verify;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.beans.UserInfo;
import com.dradaria.config.UrlPaths;
import com.dradaria.config.AppConfig;
import com.dradaria.utils.InputValidator;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.ProcessDialogs;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
* 用户信息验证页面 --第2步：微信、QQ、邮箱
* */
public class PersonalInfoOtherActivity extends SwipeBackActivity implements RequestHelper2.ResponseCallback{


    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOptionView;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleView;

    @ViewInject(R.id.ll_more_message_notice_title)
    private LinearLayout noticeTitleLayout;

    @ViewInject(R.id.tv_right_step)
    private TextView stepView;

    @ViewInject(R.id.et_info_wexin)
    private EditText wechatInput;
    @ViewInject(R.id.et_info_qq)
    private EditText qqInput;
    @ViewInject(R.id.et_info_email)
    private EditText emailInput;
    @ViewInject(R.id.btn_info_confirm)
    private Button confirmButton;

    /**
     * Trimmed copies of the three inputs, written by the text watchers; each stays null until the
     * user first edits that field.
     */
    private String weChat;
    private String qq;
    private String email;

    /**
     * Request parameters, rebuilt on each submit; besides the form values they carry the target
     * address under the "url" key.
     */
    private HashMap<String,String> params;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info_other);

		// xUtils injection fills the @ViewInject fields, so it must run after setContentView and
		// before initView and addTextWatchers, which use those fields.
		x.view().inject(PersonalInfoOtherActivity.this);

        initView();

        addTextWatchers();
	}

	private void initView() {

        setupTitleBar(noticeTitleLayout);
        // Registers this activity with the application object's list of activities.
        BaseAplication.getInstance().addActivity(this);

        titleView.setText("其他验证");
        stepView.setText("第2/7步");

        leftOptionView.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns early whenever CommonUtils.isFastClick reports true, so such a click has no
            // effect on either button.
            if(CommonUtils.isFastClick()) return;
            switch (v.getId()) {

                case R.id.tv_home_page_left_option:
                    MobclickAgent.onEvent(getApplicationContext(), "click_personal_information_return_button");
                    // The page finishes only from the dialog's confirm button; null is passed for
                    // the other button's listener.
                    ProcessDialogs.showTwoButtonDialog(PersonalInfoOtherActivity.this, "资料尚未完整,确认放弃填写?", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    }, null);
                    break;

                case R.id.btn_info_confirm:
                    MobclickAgent.onEvent(getApplicationContext(), "click_personal_information_confirm_button");
                    // Nothing is sent unless every rule in validateInput passes.
                    if(validateInput()){
                        submit();
                    }

                    break;

                default:
                    break;


            }


        }
    };

    //页面进入埋点

    @Override
    public void onResume() {
        super.onResume();
        // Page start is paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("basic_information_2_page");
        MobclickAgent.onEvent(getApplicationContext(), "basic_information_2");

        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("basic_information_2_page"); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
        MobclickAgent.onPause(this);
    }

    private void submit(){
        // Empty values are left out, so the request carries only the contact methods the user
        // entered.
        params = new HashMap<>();
        if(!CommonUtils.isEmptyObjectStrict((Object) weChat)){
            params.put("weChat",weChat); //微信
        }
        if(!CommonUtils.isEmptyObjectStrict((Object) qq)){
            params.put("qq",qq); //qq
        }
        if(!CommonUtils.isEmptyObjectStrict((Object) email)){
            params.put("email",email);
        }
        params.put("url", AppConfig.homeUrlAlias+ UrlPaths.qqWechatInfo);
        // Request id 0 comes back in the callbacks, but onSuccess2 here does not check it.
        RequestHelper2.askData(params,0,this);

    }

    @Override
    public void onError(Call call, Exception exception, int id) {
        // A failed request only shows a toast; the inputs keep their contents, so the user can
        // confirm again.
        ToastUtils.showToast("服务器连接失败,请稍后再试");
    }

    @Override
    public void onResponse(okhttp3.Request response, int id) {

    }

    @Override
    public void onProgress(float progress, long total, int id) {

    }


    @Override
    public void onSuccess2(String response, int id) {
        try {
            JSONObject object = new JSONObject(response);
            // A code of "10000" counts as success; any other code shows the server's msg in a
            // dialog and the user stays on this step.
            if("10000".equals(object.getString("code"))){
                // Marks this step as done on the shared UserInfo by setting email to "1",
                // whichever of the three fields were sent.
                UserInfo.getInstance().setEmail("1");
                startActivity(new Intent(PersonalInfoOtherActivity.this,PersonalInfoContactActivity.class));
                // Finishing keeps this step out of the back stack once the flow has moved on.
                finish();
            }else{
                ProcessDialogs.showOneButtonDialog(object.getString("msg"),null);
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing code or msg key is only logged, and no message appears
            // to the user.
            e.printStackTrace();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the same abandon-confirmation dialog as the back arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ProcessDialogs.showTwoButtonDialog(PersonalInfoOtherActivity.this, "资料尚未完整,确认放弃填写?", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            }, null);
        }
        return false;
    }

    private boolean validateInput(){
        // At least one field must be filled. Each filled field must then pass its own format
        // check, in the order WeChat, QQ, email; the first failure shows its toast and returns
        // false.
        if(CommonUtils.isEmptyObjectStrict((Object) weChat) && CommonUtils.isEmptyObjectStrict((Object) qq) && CommonUtils.isEmptyObjectStrict((Object) email)){
            ToastUtils.showToast("请填写至少一项");
            return false;
        }

        // Empty fields skip their format check, so a user who fills in only an email passes as
        // long as that email is valid.
        if(!CommonUtils.isEmptyObjectStrict((Object) weChat) && !InputValidator.isValidUsername(weChat)){
            ToastUtils.showToast("微信格式不正确");
            return false;
        }
        if(!CommonUtils.isEmptyObjectStrict((Object) qq) && !InputValidator.isQqNumber(qq)){
            ToastUtils.showToast("QQ格式不正确");
            return false;
        }
        if(!CommonUtils.isEmptyObjectStrict((Object) email) && !InputValidator.isEmail(email)){
            ToastUtils.showToast("邮箱格式不正确");
            return false;
        }
        return true;
    }

    private void addTextWatchers(){
        wechatInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so the field always mirrors the EditText's current trimmed
                // content.
                weChat = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after each change, so typing one value sends one event per keystroke.
                MobclickAgent.onEvent(getApplicationContext(), "enter_wechat_number");
            }
        });
        qqInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                qq = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 上报数据
                MobclickAgent.onEvent(getApplicationContext(), "enter_qq_number");
            }
        });
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                email = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
                MobclickAgent.onEvent(getApplicationContext(), "enter_email_number");
            }
        });
    }

}
