package com.dradaria.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.activity.UserRegisterProtocolActivity;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.ProcessDialogs;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * Registration screen: an SMS code for the phone, then phone, code and password. On success the
 * phone and password are left in registeredPhone / registeredPassword, which LoginActivity puts
 * into its form when it comes back.
 */
public class RegisterActivity extends SwipeBackActivity implements RequestHelper2.ResponseCallback {

    /** Read and cleared by LoginActivity.onResume. */
    public static String registeredPhone;
    public static String registeredPassword;

    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOptionView;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleView;
    @ViewInject(R.id.ll_more_message_notice_title)
    private LinearLayout titleLayout;
    @ViewInject(R.id.et_user_login_phone_number)
    private EditText phoneInput;
    @ViewInject(R.id.et_user_register_auth_code_input)
    private EditText authCodeInput;
    @ViewInject(R.id.et_user_login_password_number)
    private EditText passwordInput;
    @ViewInject(R.id.user_login_phone_code)
    private TextView sendCodeButton;
    @ViewInject(R.id.tv_user_register_protocol)
    private TextView protocolView;
    @ViewInject(R.id.bt_user_register_accomplish)
    private TextView submitButton;

    private CountDownTimer countdown;

    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (CommonUtils.isFastClick()) {
                return;
            }
            switch (view.getId()) {
                case R.id.tv_home_page_left_option:
                    finish();
                    break;
                case R.id.user_login_phone_code:
                    if (checkPhone()) {
                        ProcessDialogs.showProcessDialog();
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("phone", text(phoneInput));
                        params.put("type", "1");
                        params.put("url", AppConfig.homeUrlAlias + UrlPaths.sendCode);
                        RequestHelper2.askData(params, 1080, RegisterActivity.this);
                    }
                    break;
                case R.id.tv_user_register_protocol:
                    startActivityForResult(new Intent(RegisterActivity.this, UserRegisterProtocolActivity.class), 1);
                    break;
                case R.id.bt_user_register_accomplish:
                    if (isInputValid()) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("phone", text(phoneInput));
                        params.put("code", text(authCodeInput));
                        params.put("pwd", text(passwordInput));
                        params.put("url", AppConfig.homeUrlAlias + UrlPaths.register);
                        RequestHelper2.askData(params, 1082, RegisterActivity.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register_activity);
        org.xutils.x.view().inject(this);
        titleView.setText("注册");
        showButton(titleLayout);
        leftOptionView.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);
        protocolView.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
    }

    private static String text(EditText input) {
        return input.getText().toString().trim();
    }

    private boolean checkPhone() {
        if (CommonUtils.isEmptyString(text(phoneInput))) {
            ToastUtils.showToast(getResources().getString(R.string.login_phone_not_null));
            return false;
        } else if (text(phoneInput).length() != 11) {
            ToastUtils.showToast(getResources().getString(R.string.input_right_phone));
            return false;
        }
        return true;
    }

    /** The password rules are the login screen's, so the new password can be used there. */
    private boolean isInputValid() {
        String password = text(passwordInput);
        if (!checkPhone()) {
            return false;
        } else if (text(authCodeInput).length() != 4) {
            ToastUtils.showToast(getResources().getString(R.string.verification_code));
        } else if (password.length() < 6) {
            ToastUtils.showToast(getResources().getString(R.string.login_input_right_password1));
        } else if (password.length() > 16) {
            ToastUtils.showToast("密码长度不能大于16位");
        } else {
            return true;
        }
        return false;
    }

    private void startCountdown() {
        sendCodeButton.setClickable(false);
        sendCodeButton.setTextColor(Color.parseColor("#999999"));
        countdown = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long left) {
                sendCodeButton.setText("重新发送" + left / 1000);
            }

            @Override
            public void onFinish() {
                sendCodeButton.setClickable(true);
                sendCodeButton.setText("获取验证码");
                sendCodeButton.setTextColor(Color.parseColor("#ffffff"));
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        if (countdown != null) {
            countdown.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess2(String response, int id) {
        ProcessDialogs.dismissProcessDialog();
        try {
            JSONObject result = new JSONObject(response);
            if (!"10000".equals(result.getString("code"))) {
                ToastUtils.showToast(result.getString("msg"));
            } else if (id == 1080) {
                ToastUtils.showToast("验证码已发送");
                startCountdown();
            } else if (id == 1082) {
                ToastUtils.showToast("注册成功");
                registeredPhone = text(phoneInput);
                registeredPassword = text(passwordInput);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Call call, Exception exception, int id) {
        ProcessDialogs.dismissProcessDialog();
        ToastUtils.showToast("网络连接失败,请稍后再试");
    }

    @Override
    public void onProgress(float progress, long total, int id) {
    }

    @Override
    public void onResponse(Request request, int id) {
    }
}
