/*
 * Lets a user reset a forgotten login password by phone: first request an SMS code, then submit
 * the new password together with that code. Four TextWatchers copy all four trimmed inputs into
 * the phone, password, confirmPassword and authCode fields after any edit, and the checks and
 * requests read those fields rather than the views. Both requests go through
 * RequestHelper2.askData with this activity as callback, tagged 1080 for the SMS code and 1081 for
 * the reset, and onSuccess2 routes each reply by that tag. A successful code request starts a
 * Timer whose once-a-second ticks are handed to a Handler that updates the send button on the UI
 * thread.
 */
package com.dradaria.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.ProcessDialogs;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.ToastUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * HandlerLeak is suppressed for the anonymous countdownHandler, which holds a reference to this
 * activity; onDestroy cancels the timer that feeds it.
 */
@SuppressLint("HandlerLeak")
public class ForgetActivity extends SwipeBackActivity implements RequestHelper2.ResponseCallback {

    // ##################以下是忘记密码中用到的控件################################
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOptionView;

    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView titleView;

    @ViewInject(R.id.et_user_login_phone_number)
    private EditText phoneInput;

    @ViewInject(R.id.et_user_login_password_number)
    private EditText passwordInput;

    @ViewInject(R.id.et_user_login_password_number_ensure)
    private EditText confirmPasswordInput;

    @ViewInject(R.id.et_user_register_auth_code_input)
    private EditText authCodeInput;

    @ViewInject(R.id.bt_user_register_accomplish)
    private TextView submitButton;

    @ViewInject(R.id.user_login_phone_code)
    private TextView sendCodeButton;

    @ViewInject(R.id.iv_user_login_phone_number_error)
    private ImageView phoneClearIcon;

    @ViewInject(R.id.iv_user_register_auth_code_input)
    private ImageView authCodeClearIcon;

    @ViewInject(R.id.iv_user_login_password_number)
    private ImageView passwordClearIcon;

    @ViewInject(R.id.iv_user_login_password_number_ensure)
    private ImageView confirmClearIcon;

    /**
     * Snapshots of the trimmed inputs, refreshed by the TextWatchers; they stay null until one of
     * the four inputs is first edited.
     */
    private String phone;
    private String password;
    private String confirmPassword;
    private String authCode;

    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleLayout;

    // 定的请求参数
    private HashMap<String, String> params;

    /**
     * Set to this in initViews and passed to every askData call, so replies arrive in onSuccess2
     * and onError.
     */
    private RequestHelper2.ResponseCallback requestCallback;

    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Returns early when CommonUtils.isFastClick reports a rapid repeat, so one burst of
            // taps cannot send two requests.
            if (CommonUtils.isFastClick()) {
                return;
            }
            Intent intent = new Intent();
            switch (view.getId()) {

                case R.id.tv_home_page_left_option:
                    finish();
                    break;

                case R.id.user_login_phone_code:
                    if (checkPhone()) {
                        // The dialog is dismissed again in onSmsResult or onError.
                        ProcessDialogs.showProcessDialog();
                        requestSmsCode();
                    }
                    break;

                case R.id.iv_user_login_phone_number_error:
                    phoneInput.setText("");
                    break;

                case R.id.iv_user_register_auth_code_input:
                    authCodeInput.setText("");
                    break;

                case R.id.iv_user_login_password_number:
                    passwordInput.setText("");
                    break;

                case R.id.iv_user_login_password_number_ensure:
                    confirmPasswordInput.setText("");
                    break;

                case R.id.bt_user_register_accomplish:
                    // isInputValid shows its own toast when it fails, so nothing else is done
                    // here.
                    if (isInputValid()) {
                        requestReset();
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
        setContentView(R.layout.user_forget_activity);
        org.xutils.x.view().inject(this);

        initViews();
        addTextListeners();
        addClick();
    }

    private void addClick() {
        sendCodeButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        leftOptionView.setOnClickListener(clickListener);

        phoneClearIcon.setOnClickListener(clickListener);
        authCodeClearIcon.setOnClickListener(clickListener);
        passwordClearIcon.setOnClickListener(clickListener);
        confirmClearIcon.setOnClickListener(clickListener);
    }

    private void initViews() {
        titleView.setText("忘记登录密码");
        showButton(titleLayout);
        // Must run before any request, because requestSmsCode and requestReset pass this field to
        // askData.
        requestCallback = this;
    }

    private void addTextListeners() {
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every watcher refreshes all four values, not just its own, so the fields match
                // the screen whichever input changed last.
                phone = phoneInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                authCode = authCodeInput.getText().toString().trim();
                confirmPassword = confirmPasswordInput.getText().toString().trim();
            }
        });
        // Same four-field snapshot as the phone watcher.
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phone = phoneInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                authCode = authCodeInput.getText().toString().trim();
                confirmPassword = confirmPasswordInput.getText().toString().trim();
            }
        });

        authCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phone = phoneInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                authCode = authCodeInput.getText().toString().trim();
                confirmPassword = confirmPasswordInput.getText().toString().trim();
            }
        });

        confirmPasswordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phone = phoneInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                authCode = authCodeInput.getText().toString().trim();
                confirmPassword = confirmPasswordInput.getText().toString().trim();
            }
        });

        // Each focus handler shows only the focused input's clear icon; losing focus changes
        // nothing, because the field that gains focus hides the others.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneClearIcon.setVisibility(View.VISIBLE);
                    authCodeClearIcon.setVisibility(View.INVISIBLE);
                    passwordClearIcon.setVisibility(View.INVISIBLE);
                    confirmClearIcon.setVisibility(View.INVISIBLE);
                }
            }
        });
        authCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneClearIcon.setVisibility(View.INVISIBLE);
                    authCodeClearIcon.setVisibility(View.VISIBLE);
                    passwordClearIcon.setVisibility(View.INVISIBLE);
                    confirmClearIcon.setVisibility(View.INVISIBLE);
                }
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneClearIcon.setVisibility(View.INVISIBLE);
                    authCodeClearIcon.setVisibility(View.INVISIBLE);
                    passwordClearIcon.setVisibility(View.VISIBLE);
                    confirmClearIcon.setVisibility(View.INVISIBLE);
                }
            }
        });
        confirmPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneClearIcon.setVisibility(View.INVISIBLE);
                    authCodeClearIcon.setVisibility(View.INVISIBLE);
                    passwordClearIcon.setVisibility(View.INVISIBLE);
                    confirmClearIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sends the phone, both password copies and the code; the target address travels inside params
     * under the url key.
     */
    private void requestReset() {

        params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("pwd", password);
        params.put("rePwd", confirmPassword);
        params.put("code", authCode);
        params.put("url", AppConfig.homeUrlAlias + UrlPaths.forgetPwd);

        // Tag 1081 is what onSuccess2 uses to send this reply to onResetResult.
        RequestHelper2.askData(params, 1081, requestCallback);
    }

    /**
     * Code "10000" means success: a one-button dialog shows the server message and closes this
     * screen when pressed; any other code only toasts the message.
     */
    protected void onResetResult(JSONObject result) {
        ProcessDialogs.dismissProcessDialog();
        try {
            if ("10000".equals(result.getString("code"))) {
                ProcessDialogs.showOneButtonDialog(result.getString("msg"), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ForgetActivity.this.finish();
                    }
                });
            } else {
                ToastUtils.showToast(result.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with one toast: presence of phone,
     * code, password and confirmation, then phone length 11, code length 4, password lengths 8 to
     * 16, and finally equality. For example, 11 digits, code "1234" and both passwords "abc12345"
     * (8 characters) return true, while "abc1234" (7) stops at the minimum-length toast.
     */
    protected boolean isInputValid() {
        boolean isInputValid = false;
        {
            if (CommonUtils.isEmptyObjectStrict(phone)) {
                ToastUtils.showToast("请填写手机号");
            } else if (CommonUtils.isEmptyObjectStrict(authCode)) {
                ToastUtils.showToast("请填写验证码");
            } else if (CommonUtils.isEmptyObjectStrict(password)) {
                ToastUtils.showToast("请填写新的登录密码");
            } else if (CommonUtils.isEmptyObjectStrict(confirmPassword)) {
                ToastUtils.showToast("请填写新的确认登录密码");
            } else if (phone.length() != 11) {
                ToastUtils.showToast(getResources().getString(R.string.phone_error));
            } else if (authCode.length() != 4) {
                ToastUtils.showToast(getResources().getString(R.string.verification_code));
            } else if (password.length() < 8 || confirmPassword.length() < 8) {
                ToastUtils.showToast("密码长度不能少于8位");
            } else if (password.length() > 16 || confirmPassword.length() > 16) {
                ToastUtils.showToast("密码长度不能大于16位");
            } else if (!password.equals(confirmPassword)) {
                ToastUtils.showToast("密码不一致");
            } else {
                isInputValid = true;
            }
        }
        return isInputValid;
    }

    /**
     * Sends the phone with type "2" to the send-code endpoint; tag 1080 routes the reply to
     * onSmsResult.
     */
    protected void requestSmsCode() {
        params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("type", "2");
        params.put("url", AppConfig.homeUrlAlias + UrlPaths.sendCode);

        RequestHelper2.askData(params, 1080, requestCallback);
    }

    /**
     * On success the send button is locked and counts down; on any other code resetCountdown
     * re-enables it and the server message is shown.
     */
    protected void onSmsResult(JSONObject result) {
        ProcessDialogs.dismissProcessDialog();
        try {
            if ("10000".equals(result.getString("code"))) {
                ToastUtils.showToast("验证码已发送");
                startCountdown();
            } else {
                resetCountdown();
                ToastUtils.showToast(result.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only emptiness and an exact length of 11 are checked; any other length gets the wrong-format
     * toast.
     */
    protected boolean checkPhone() {
        boolean isOK = false;
        if (CommonUtils.isEmptyString(phone)) {
            ToastUtils.showToast(getResources().getString(R.string.login_phone_not_null));
        } else if (!CommonUtils.isEmptyString(phone) && phone.length() == 11) {
            isOK = true;
        } else {
            ToastUtils.showToast(getResources().getString(R.string.input_right_phone));
        }
        return isOK;
    }

    /**
     * Shared by startCountdown, cancelCountdown and resetCountdown, and null whenever no countdown
     * is running.
     */
    private Timer countdownTimer = null;
    /**
     * Seconds left to display; decremented by the handler and put back to 60 by resetCountdown.
     */
    private int countdownSeconds = 60;
    /**
     * Created on the main thread while the activity is constructed, so its messages run on the UI
     * thread even though the Timer posts from its own thread.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shows the value before decrementing: ticks at 0 s, 1 s and so on show 60, 59 … 0,
            // and the tick that shows 0 at 60 s calls resetCountdown, so the button stays locked
            // for about 60 seconds over 61 ticks.
            sendCodeButton.setText("重新发送" + countdownSeconds);
            sendCodeButton.setTextColor(Color.parseColor("#999999"));
            sendCodeButton.setSelected(true);
            if (countdownSeconds == 0) {
                resetCountdown();
            } else {
                countdownSeconds--;
            }
        }
    };

    private void startCountdown() {
        // Cancelling first drops any earlier timer, so a second successful request cannot double
        // the tick rate; after it the field is always null and a new Timer is built.
        cancelCountdown();
        if (countdownTimer == null) {
            // A daemon timer thread does not keep the process alive on its own.
            countdownTimer = new Timer(true);
        }
        // Blocks further code requests until resetCountdown makes the button clickable again.
        sendCodeButton.setClickable(false);
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Only posts a message; the view is changed in handleMessage on the UI thread.
                countdownHandler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            // A cancelled Timer cannot be scheduled again, so the reference is dropped and
            // startCountdown builds a new one.
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    private void resetCountdown() {
        cancelCountdown();
        countdownSeconds = 60;
        sendCodeButton.setClickable(true);
        sendCodeButton.setText("获取验证码");
        sendCodeButton.setTextColor(Color.parseColor("#ffffff"));
        sendCodeButton.setSelected(false);
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so the handler no longer updates views of a destroyed activity.
        cancelCountdown();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onError(Call call, Exception exception, int id) {
        // Any failed request, code or reset, ends here with a generic network toast; the countdown
        // state is left as it is.
        ProcessDialogs.dismissProcessDialog();
        ToastUtils.showToast("网络连接失败,请稍后再试");
    }

    @Override
    public void onProgress(float progress, long total, int id) {

    }

    /**
     * Left empty; replies are handled in onSuccess2.
     */
    @Override
    public void onResponse(Request resultBody, int id) {

    }

    @Override
    public void onSuccess2(String response, int id) {
        // Routes by request tag: 1080 goes to onSmsResult and 1081 to onResetResult; a reply that
        // is not valid JSON is only logged.
        if (id == 1080) {
            JSONObject result;
            try {
                result = new JSONObject(response);
                onSmsResult(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (id == 1081) {
            JSONObject result;
            try {
                result = new JSONObject(response);
                onResetResult(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
