package com.dradaria.activity.verify;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dradaria.R;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.beans.UserInfo;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.ProcessDialogs;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 京东认证页面功能实现类
 */
public class JDVerifyActivity extends SwipeBackActivity implements RequestHelper2.ResponseCallback {

    /**
     * These fields are filled by the xUtils injection in onCreate. Until then they are null.
     */
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView tvHomePageLeftOption;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView tvHomePageCenterOption;
    @ViewInject(R.id.ll_more_message_notice_title)
    private LinearLayout titleBarLayout;

    @ViewInject(R.id.et_jd_name)
    private EditText etAccount;
    @ViewInject(R.id.et_jd_yzm)
    private EditText etCaptcha;
    @ViewInject(R.id.et_jd_password)
    private EditText etPassword;
    @ViewInject(R.id.iv_jd_login_phone_number_error)
    private ImageView ivClearAccount;
    @ViewInject(R.id.iv_jd_password_error)
    private ImageView ivClearPassword;
    @ViewInject(R.id.tv_get_yzm)
    private TextView tvGetCode;
    @ViewInject(R.id.btn_verify)
    private Button btnVerify;
    @ViewInject(R.id.view)
    private View captchaDivider;

    private HashMap<String, String> requestParams;
    private RequestHelper2.ResponseCallback callback;

    @ViewInject(R.id.rl_jd_yzm)
    private RelativeLayout rlCaptcha;
    @ViewInject(R.id.img_yzm)
    private ImageView imgCaptcha;
    /**
     * These start as "" so the empty checks in the click handler work before any typing. The text
     * watchers keep them as trimmed copies of the inputs.
     */
    private String account = "", captcha = "", password = "";
    /**
     * 0 means a captcha is required before verifying. It becomes 1 only after the user confirms
     * the no-captcha dialog. Issuing a new captcha image sets it back to 0.
     */
    private int captchaSkipped = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jd_verify);
        // This must run after setContentView and before initView and addClick, because both
        // dereference the injected views.
        org.xutils.x.view().inject(this);
        initView();
        addClick();
    }

    /**
     * 添加点击监听
     */
    private void addClick() {
        tvHomePageLeftOption.setOnClickListener(clickListener);
        ivClearAccount.setOnClickListener(clickListener);
        ivClearPassword.setOnClickListener(clickListener);
        tvGetCode.setOnClickListener(clickListener);
        btnVerify.setOnClickListener(clickListener);
        imgCaptcha.setOnClickListener(clickListener);
    }

    /**
     * 初始化
     */
    private void initView() {
        // The activity is stored as the callback so the anonymous click listener can pass it to
        // RequestHelper2.
        callback = this;
        initTitleBar(titleBarLayout);
        BaseAplication.getInstance().setCurrentActivity(this);
        tvHomePageCenterOption.setText("京东验证");
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icons call setText(""), which fires this watcher and resets the field
                // to "".
                account = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etCaptcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                captcha = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivClearAccount.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so the input does not
                    // shift when focus changes.
                    ivClearAccount.setVisibility(View.INVISIBLE);
                }
            }
        });
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivClearPassword.setVisibility(View.VISIBLE);
                } else {
                    ivClearPassword.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 点击监听
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fast repeat click is dropped before the switch, including for the back option.
            if (CommonUtils.isFastClick()){
                return;
            }
            switch (v.getId()) {
                case R.id.tv_home_page_left_option:
                    finish();
                    break;
                case R.id.iv_jd_login_phone_number_error:
                    etAccount.setText("");
                    break;
                case R.id.iv_jd_password_error:
                    etPassword.setText("");
                    break;
                case R.id.btn_verify:
                    if (CommonUtils.isEmptyObjectStrict(account)) {
                        ToastUtils.showToast("请输入京东登录账号");
                        break;
                    }
                    // When skipped, checkCode below still sends whatever captcha holds, possibly
                    // "".
                    if (captchaSkipped == 0 && CommonUtils.isEmptyObjectStrict(captcha)) {
                        ToastUtils.showToast("请输入图形验证码");
                        break;
                    }
                    if (CommonUtils.isEmptyObjectStrict(password)) {
                        ToastUtils.showToast("请输入京东登录密码");
                        break;
                    }
                    requestParams = new HashMap<>();
                    requestParams.put("loginName", account);
                    requestParams.put("password", password);
                    requestParams.put("checkCode", captcha);
                    requestParams.put("url", AppConfig.i + UrlPaths.T);
                    // Request id 1009 routes the reply to the verification branch in onSuccess2.
                    RequestHelper2.askData(requestParams, 1009, callback);
                    break;
                case R.id.tv_get_yzm:
                // The text link and the captcha image both request a captcha. Tapping the image
                // therefore fetches a new one. The account is required because loginName is sent.
                case R.id.img_yzm:
                    if (CommonUtils.isEmptyObjectStrict(account)) {
                        ToastUtils.showToast("请先输入京东登录账号");
                        break;
                    }
                    requestParams = new HashMap<>();
                    requestParams.put("loginName", account);
                    requestParams.put("url", AppConfig.i + UrlPaths.U);
                    RequestHelper2.askData(requestParams, 1008, callback);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onError(Call call, Exception e, int id) {
        // One toast serves both requests. The id is not checked.
        ToastUtils.showToast("网络连接失败,请稍后再试");
    }

    @Override
    public void onProgress(float progress, long total, int id) {

    }

    @Override
    public void onResponse(okhttp3.Request response, int id) {

    }

    @Override
    public void onSuccess2(String response, int id) {
        // The request id picks the branch. A code of "10000" is treated as success, and any other
        // code shows the server's msg.
        if (id == 1008) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if ("10000".equals(jsonObject.getString("code"))) {
                    JSONObject object = jsonObject.getJSONObject("data");
                    // A codeType of "0" means no captcha. The inputs are hidden and captchaSkipped
                    // is set only when the dialog button is pressed.
                    if ("0".equals(object.getString("codeType"))) {
                        ProcessDialogs.showOneButtonDialog("您的账号无需验证码验证,请直接输入京东登录密码",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        rlCaptcha.setVisibility(View.GONE);
                                        captchaDivider.setVisibility(View.GONE);
                                        captchaSkipped = 1;
                                    }
                                });
                    } else {
                        captchaSkipped = 0;
                        rlCaptcha.setVisibility(View.VISIBLE);
                        // From here on only the image is shown, and tapping it requests another
                        // captcha.
                        tvGetCode.setVisibility(View.GONE);
                        imgCaptcha.setVisibility(View.VISIBLE);
                        Glide.with(this)
                                .load(object.getString("imageUrl"))
                                .animate(R.anim.item_alpha_in)
                                .into(imgCaptcha);
                    }
                } else {
                    ProcessDialogs.showOneButtonDialog(jsonObject.getString("msg"), null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (id == 1009) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if ("10000".equals(jsonObject.getString("code"))) {
                    // Verification is recorded locally before the success screen opens with type
                    // "1". This activity then closes.
                    UserInfo.getInstance().setJd("1");
                    Intent intent = new Intent(this, VerifySucessActivity.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                    finish();
                } else {
                    // The first button does nothing, leaving the form as is for another try. The
                    // second button closes the activity.
                    ProcessDialogs.showTwoButtonDialog(this, "验证失败,是否重新验证?", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {finish();}
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
