/*
 * Lets the user enter a four-character verification code while a 60-second resend countdown runs
 * on the send button. Opening the screen starts the countdown at once. A daemon Timer ticks once a
 * second and posts to a main-thread Handler, which updates the button and decrements the shared
 * countdownSeconds field. A TextWatcher caches the trimmed input, which checkAuthCode tests on
 * submit. The RequestHelper2 callbacks restart or reset the countdown for id 1001 and, for id
 * 1002, show the server message before closing the screen.
 */
package com.dradaria.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradaria.R;
import com.dradaria.base.BaseActivity;
import com.dradaria.beans.SMSCodeBean;
import com.dradaria.beans.UserInfo;
import com.dradaria.utils.ProcessDialogs;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *我的还款：充值账户
 */

public class RechargeRepaymentActivity extends BaseActivity implements View.OnClickListener, RequestHelper2.ResponseCallback {
    @ViewInject(R.id.btn_back)
    private ImageView backButton;//返回键
    @ViewInject(R.id.et_user_register_auth_code_input)
    private EditText authCodeInput;//验证码
    @ViewInject(R.id.user_login_phone_code)
    private TextView sendCodeButton;//发送验证码
    @ViewInject(R.id.config)
    private TextView submitButton;//提交
    /**
     * Stays null until the first text change, because only the TextWatcher assigns it.
     */
    private String authCode;
    private HashMap<String, String> requestParams;
    private Timer countdownTimer = null;
    private int countdownSeconds = 60;
    /**
     * Created on the main thread during construction, so handleMessage runs on the UI thread even
     * though the Timer posts from its own thread. Trace: the first tick shows "重新发送60" and sets
     * the count to 59. The tick that shows 0 calls resetCountdown instead, so there are 61 ticks,
     * about 60 seconds.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_repayment);
        x.view().inject(this);
        startCountdown();
        ToastUtils.showToast("验证码已发送");
        initInputWatcher();
        bindClickListeners();

    }
    public void bindClickListeners() {
        backButton.setOnClickListener(this);     //返回键
        sendCodeButton.setOnClickListener(this); //发送验证码
        submitButton.setOnClickListener(this);    //提交
    }
    /**
     * 观察验证码是否有变化
     */
    private void initInputWatcher() {
        authCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, not once per entry, and logs the analytics event each time
                // before caching the trimmed text.
                MobclickAgent.onEvent(getApplicationContext(), "enter_identifying_code");
                authCode = authCodeInput.getText().toString().trim();
            }
        });
    }

    /**
     * 开始60秒倒计时
     */
    private void startCountdown() {
        // Cancels any running timer first, so two timers never decrement the shared counter
        // together. The counter is not reset here; only resetCountdown sets it back to 60, so a
        // restart during a countdown resumes from the current value.
        stopCountdown();
        if (countdownTimer == null) {
            // A daemon timer thread does not keep the process alive on its own.
            countdownTimer = new Timer(true);
        }
        // The button stays unclickable until resetCountdown runs, either when the count reaches 0
        // or on an error response.
        sendCodeButton.setClickable(false);
        sendCodeButton.setTextColor(Color.parseColor("#ffffff"));
        sendCodeButton.setSelected(false);
        // Delay 0 and period 1000 ms. run executes on the timer thread, so it only sends a message
        // and leaves every view change to countdownHandler.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownHandler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }

    /**
     * 停止倒计时
     */
    private void stopCountdown() {
        // A cancelled Timer cannot take new tasks, so the field is nulled and the next
        // startCountdown builds a fresh one.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * 重置倒计时，恢复获取验证码按钮
     */
    private void resetCountdown() {
        stopCountdown();
        countdownSeconds = 60;
        sendCodeButton.setClickable(true);
        sendCodeButton.setText("获取验证码");
        sendCodeButton.setTextColor(Color.parseColor("#ffffff"));
        sendCodeButton.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.user_login_phone_code:
                startCountdown();
                ToastUtils.showToast("验证码已发送");
                break;
            case R.id.config:
                // checkAuthCode shows its own toast when the code is missing or has the wrong
                // length.
                if (!checkAuthCode()) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检验验证码
     */
    protected boolean checkAuthCode() {
        // Null means nothing has been typed yet. The length is checked after trimming, so " 1234 "
        // passes while "123" and "12345" fail.
        if (authCode == null || authCode.length() != 4) {
            ToastUtils.showToast(getResources().getString(R.string.verification_code));
            return false;
        }
        return true;
    }




    /**
     * 验证码请求错误
     */
    @Override
    public void onError(Call call, Exception e, int id) {
        // Restores the send button so the user can request a code again straight away.
        ToastUtils.showToast("验证码发送失败,请稍后再试");
        resetCountdown();
    }

    /**
     * 请求成功
     */
    @Override
    public void onSuccess2(String response, int id) {
        switch (id) {
            //获取验证码
            case 1001:
                // The code is parsed into SMSCodeBean. "10000" restarts the countdown; any other
                // code resets it and shows the server message. A parse failure is only logged and
                // leaves the countdown unchanged.
                try {
                    SMSCodeBean codeBean = new Gson().fromJson(response, SMSCodeBean.class);
                    if ("10000".equals(codeBean.getCode())) {
                        startCountdown();
                        ToastUtils.showToast("验证码已发送");
                    } else {
                        resetCountdown();
                        ToastUtils.showToast(codeBean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1002:
                try {
                    // Both branches show the server "msg" with one button. Its handler sets the
                    // same four UserInfo refresh flags and closes the screen, so the result
                    // changes only the text shown. A missing "code" or "msg" throws JSONException,
                    // which is logged, and no dialog appears.
                    JSONObject jsObj = new JSONObject(response);
                    if ("10000".equals(jsObj.getString("code"))) {
                        ProcessDialogs.showOneButtonDialog(jsObj.getString("msg"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                UserInfo.getInstance().setRefreshAllBill(true);
                                UserInfo.getInstance().setRefreshNotRepay(true);
                                UserInfo.getInstance().setRefreshRepayment(true);
                                UserInfo.getInstance().setRefreshMine(true);
                                finish();
                                // Called right after finish so this screen's exit uses the
                                // slide-right animation and the revealed screen gets no enter
                                // animation (0).
                                overridePendingTransition(0, R.anim.base_slide_right_out);
                            }
                        });
                    } else {
                        ProcessDialogs.showOneButtonDialog(jsObj.getString("msg"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                UserInfo.getInstance().setRefreshAllBill(true);
                                UserInfo.getInstance().setRefreshNotRepay(true);
                                UserInfo.getInstance().setRefreshRepayment(true);
                                UserInfo.getInstance().setRefreshMine(true);

                                finish();
                                overridePendingTransition(0, R.anim.base_slide_right_out);
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;


            default:
                break;
        }
    }

    @Override
    public void onProgress(float progress, long total, int id) {

    }

    @Override
    public void onResponse(okhttp3.Request response, int id) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start must pair with onPageEnd in onPause, so the analytics duration covers
        // exactly the time the screen is in the foreground.
        MobclickAgent.onPageStart("register_page");
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("register_page");
        MobclickAgent.onPause(this);

    }
}
