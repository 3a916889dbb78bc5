/*
 * Collects a bank card number, the phone number reserved with the bank and an SMS code, then binds
 * the card through a chain of server requests. On creation it requests page info (request code
 * 2000) and permissions; the permission callback runs applyRiskCheck, whose success callback fills
 * tokenKey, which both the send-code request (1011) and the confirm request (1012) need. Text and
 * focus listeners keep phone, back_no and sms_code in step with the edit fields and toggle their
 * clear icons. Leaving the card field, or tapping the bank row with a number entered, asks the
 * server which bank the card belongs to (3001). onSuccess2 sorts replies by request code, and the
 * uniCode from a 1011 reply is sent back with 1012.
 */
package com.dradaria.activity.verify;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bqs.risk.df.android.a_2;
import com.bqs.risk.df.android.b_2;
import com.dradaria.R;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.beans.UserInfo;
import com.dradaria.config.AppConfig;
import com.dradaria.config.ResultCodes;
import com.dradaria.config.UrlPaths;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.PermissionHelper;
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
 * 添加银行卡(新版本)
 *
 */
public class AddCardNewActivity extends SwipeBackActivity implements RequestHelper2.ResponseCallback {
    /**
     * xUtils fills these view fields by id when onCreate calls x.view().inject(this); they stay
     * null before that call.
     */
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView mTv_home_page_left_option;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView mTv_home_page_ceter_option;
    @ViewInject(R.id.ll_more_message_notice_title)
    private LinearLayout mLl_more_message_notice_title;
    @ViewInject(R.id.tv_confirm)
    private TextView mTv_confirm;
    @ViewInject(R.id.tv_right_step)
    private TextView mTv_right_step;
    @ViewInject(R.id.tv_bank_card_suppert)
    private TextView mTv_bank_card_suppert;
    @ViewInject(R.id.tv_phone_info)
    private TextView mTv_phone_info;
    @ViewInject(R.id.et_user_tel)
    private EditText mEt_user_tel;
    @ViewInject(R.id.et_user_bank)
    private EditText mEt_user_bank;
    @ViewInject(R.id.et_user_code)
    private EditText mEt_user_code;
    @ViewInject(R.id.tv_user_code)
    private TextView mTv_user_code;
    @ViewInject(R.id.rl_choose_card)
    private RelativeLayout mRl_choose_card;
    @ViewInject(R.id.tv_card_name)
    private TextView mTv_card_name;
    @ViewInject(R.id.iv_bank_info)
    private ImageView mIv_bank_info;
    @ViewInject(R.id.iv_user_phone)
    private ImageView mIv_user_phone;
    @ViewInject(R.id.iv_user_code)
    private ImageView mIv_user_code;
    /**
     * Set to this activity in initData and passed to every request, so replies arrive in onError
     * and onSuccess2 below.
     */
    private RequestHelper2.ResponseCallback mCallback;
    /**
     * Rebuilt as a fresh map before each request; each map carries its endpoint under the "url"
     * key next to the form fields.
     */
    private HashMap<String, String> params;
    /**
     * Trimmed copies of the three edit fields, refreshed by the text and focus listeners in
     * addClick and cleared by the clear icons.
     */
    private String phone, back_no, sms_code, sms_serial;
    /**
     * Filled from the 2000 reply; while it is empty, tapping the service text does nothing.
     */
    private String servicePhone;//客服电话
    /**
     * Static, so the value outlives a single instance of this activity. It is set only by the
     * success callback in applyRiskCheck; while it is empty, send-code and confirm show a retry
     * dialog instead of sending.
     */
    private static String tokenKey;
    /**
     * Empty until a 1011 reply succeeds; confirm sends whatever value is here at that moment.
     */
    private String uniCode = "";
    /**
     * Set either from a 3001 reply or from the BankCardInfoActivity result in onActivityResult.
     */
    private String bankName = "";
    private String bankFlag = "";
    /**
     * One listener shared by the clickable views. When CommonUtils.isFastClick() reports a rapid
     * repeat tap, the tap is dropped before the switch.
     */
    View.OnClickListener click = new View.OnClickListener() {
        public void onClick(View v) {
            if (!CommonUtils.isFastClick()) {
                switch (v.getId()) {
                    case R.id.tv_home_page_left_option:
                        // Same leave-confirmation dialog as the hardware back key in onKeyDown;
                        // the dialog's null second listener means cancelling only closes the
                        // dialog.
                        ProcessDialogs.showTwoButtonDialog(AddCardNewActivity.this, "资料尚未完整,确认放弃填写?", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }, null);
                        break;
                    case R.id.tv_phone_info:
                        // ACTION_DIAL only opens the dialer with the number filled in, so the user
                        // still has to place the call.
                        if (!CommonUtils.isEmptyObjectStrict(servicePhone)) {
                            ProcessDialogs.showTwoButtonDialog(AddCardNewActivity.this, "拨打客服电话" + servicePhone, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Uri data = Uri.parse("tel:" + servicePhone);
                                    intent.setData(data);
                                    startActivity(intent);
                                }
                            }, null);
                        }
                        break;
                    case R.id.tv_user_code:
                        MobclickAgent.onEvent(getApplicationContext() , "bind_bank_card");
                        // The countdown starts as soon as the input passes, before tokenKey is
                        // checked, so the button is locked for the countdown in both branches
                        // below.
                        if (checkInput()) {
                            startCountdown();
                            if (CommonUtils.isEmptyObjectStrict(tokenKey)) {
                                // The retry button requests permissions again; that callback
                                // reruns applyRiskCheck, which is the only place tokenKey gets a
                                // value.
                                ProcessDialogs.showOneButtonDialog("网络连接失败,请重试", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PermissionHelper.requestPermissions(AddCardNewActivity.this, permissions, permissionCallback);
                                    }
                                });
                            } else {
                                // Sends card number, phone and token; a successful reply supplies
                                // the uniCode that confirm needs.
                                params = new HashMap<String, String>();
                                params.put("bankNo", back_no);
                                params.put("phone", phone);
                                params.put("tokenKey", tokenKey);
                                params.put("url", AppConfig.apiBaseUrlAlias + UrlPaths.baofuSendMsg);
                                RequestHelper2.askDataSimple(params, 1011, mCallback);
                            }
                        }
                        break;
                    case R.id.iv_user_phone:
                        mEt_user_tel.setText("");
                        phone = "";
                        break;
                    case R.id.iv_bank_info:
                        mEt_user_bank.setText("");
                        back_no = "";
                        break;
                    case R.id.iv_user_code:
                        mEt_user_code.setText("");
                        sms_code = "";
                        break;
                    case R.id.rl_choose_card:
                        // With no card number entered, this opens the bank picker with request
                        // code 2 and the choice comes back in onActivityResult; with a number
                        // entered, the bank is looked up from the number instead.
                        if (CommonUtils.isEmptyObjectStrict(back_no)) {
                            Intent intent = new Intent();
                            intent.setClass(AddCardNewActivity.this, BankCardInfoActivity.class);
                            startActivityForResult(intent, 2);
                        } else {
                            params = new HashMap<String, String>();
                            params.put("bankNo", back_no);
                            params.put("url", AppConfig.apiBaseUrlAlias + UrlPaths.baofuQueryCardTypeByBankNo);
                            RequestHelper2.askData(params, 3001, mCallback);
                        }
                        break;
                    case R.id.tv_confirm:
                        MobclickAgent.onEvent(getApplicationContext() , "bind_bank_card");
                        if (checkInput()) {
                            // The code must be exactly six characters after trimming, so "12345"
                            // gets the second toast.
                            if (CommonUtils.isEmptyObject(sms_code)) {
                                ToastUtils.showToast("请输入验证码");
                            } else if (sms_code.length() != 6) {
                                ToastUtils.showToast("请输入正确的验证码");
                            } else {
                                if (CommonUtils.isEmptyObjectStrict(tokenKey)) {
                                    ProcessDialogs.showOneButtonDialog("网络连接失败,请重试", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PermissionHelper.requestPermissions(AddCardNewActivity.this, permissions, permissionCallback);
                                        }
                                    });
                                } else {
                                    // Pairs the entered code with the uniCode from the last
                                    // successful send-code reply; if no send succeeded, uniCode is
                                    // still "".
                                    params = new HashMap<String, String>();
                                    params.put("msgCode", sms_code);
                                    params.put("uniCode", uniCode);
                                    params.put("bankNo", back_no);
                                    params.put("phone", phone);
                                    params.put("tokenKey", tokenKey);
                                    params.put("url", AppConfig.apiBaseUrlAlias + UrlPaths.baofuVerify);
                                    RequestHelper2.askDataSimple(params, 1012, mCallback);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection has to come before initData and addClick, because both use the injected views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card_new);
        x.view().inject(this);

        initData();
        addClick();
        initStatusBar();

    }

    /**
     * On API 21 and up, content is laid out under a transparent status bar.
     */
    private void initStatusBar() {
        // 5.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void addClick() {
        mTv_home_page_left_option.setOnClickListener(click);
        mTv_confirm.setOnClickListener(click);
        mRl_choose_card.setOnClickListener(click);
        mTv_user_code.setOnClickListener(click);
        mIv_user_code.setOnClickListener(click);
        mIv_bank_info.setOnClickListener(click);
        mIv_user_phone.setOnClickListener(click);
        // Each listener re-reads all three fields, not just its own, so the mirrored strings stay
        // current whichever field changed last.
        mEt_user_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phone = mEt_user_tel.getText().toString().trim();
                sms_code = mEt_user_code.getText().toString().trim();
                back_no = mEt_user_bank.getText().toString().trim();
                if (phone.length() != 0) {
                    mIv_user_phone.setVisibility(View.VISIBLE);
                } else {
                    mIv_user_phone.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The clear icon shows only while the field has focus and holds text; losing focus always
        // hides it.
        mEt_user_tel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                phone = mEt_user_tel.getText().toString().trim();
                sms_code = mEt_user_code.getText().toString().trim();
                back_no = mEt_user_bank.getText().toString().trim();
                if (hasFocus) {
                    if (phone.length() != 0) {
                        mIv_user_phone.setVisibility(View.VISIBLE);
                    } else {
                        mIv_user_phone.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mIv_user_phone.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Shows the card field's clear icon whenever the trimmed number is non-empty.
        mEt_user_bank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phone = mEt_user_tel.getText().toString().trim();
                sms_code = mEt_user_code.getText().toString().trim();
                back_no = mEt_user_bank.getText().toString().trim();

                if (back_no.length() != 0) {
                    mIv_bank_info.setVisibility(View.VISIBLE);
                } else {
                    mIv_bank_info.setVisibility(View.INVISIBLE);
                }
            }
        });
        mEt_user_bank.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                phone = mEt_user_tel.getText().toString().trim();
                sms_code = mEt_user_code.getText().toString().trim();
                back_no = mEt_user_bank.getText().toString().trim();

                if (hasFocus) {
                    if (back_no.length() != 0) {
                        mIv_bank_info.setVisibility(View.VISIBLE);
                    } else {
                        mIv_bank_info.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Leaving the card field with a number in it triggers the 3001 bank lookup, so
                    // the bank name fills in without a tap on the bank row.
                    if (!CommonUtils.isEmptyObjectStrict(back_no)) {
                        params = new HashMap<String, String>();
                        params.put("bankNo", back_no);
                        params.put("url", AppConfig.apiBaseUrlAlias + UrlPaths.baofuQueryCardTypeByBankNo);
                        RequestHelper2.askData(params, 3001, mCallback);
                    }
                    mIv_bank_info.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Shows the code field's clear icon whenever the trimmed code is non-empty.
        mEt_user_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phone = mEt_user_tel.getText().toString().trim();
                sms_code = mEt_user_code.getText().toString().trim();
                back_no = mEt_user_bank.getText().toString().trim();
                if (sms_code.length() != 0) {
                    mIv_user_code.setVisibility(View.VISIBLE);
                } else {
                    mIv_user_code.setVisibility(View.INVISIBLE);
                }
            }
        });
        mEt_user_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                phone = mEt_user_tel.getText().toString().trim();
                sms_code = mEt_user_code.getText().toString().trim();
                back_no = mEt_user_bank.getText().toString().trim();
                if (hasFocus) {
                    if (sms_code.length() != 0) {
                        mIv_user_code.setVisibility(View.VISIBLE);
                    } else {
                        mIv_user_code.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mIv_user_code.setVisibility(View.INVISIBLE);

                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page timing for this screen; onPause closes it with the matching
        // page name.
        MobclickAgent.onPageStart("bind_bank_card_page");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("bind_bank_card_page");
        MobclickAgent.onPause(this);
    }

    private void initData() {
        // Registers this as the current activity, then sends the page-info request (2000), then
        // starts permissions, whose callback leads to the token.
        initTitleBar(mLl_more_message_notice_title);
        BaseAplication.getInstance().setCurrentActivity(this);
        mTv_home_page_ceter_option.setText("添加银行卡");
        mTv_right_step.setText("第2/4步");
        mCallback = this;
        params = new HashMap<String, String>();
        params.put("url", AppConfig.apiBaseUrlAlias + UrlPaths.homeBackBottomInfo);
        // The 2000 reply fills the service-phone text, the supported-card notice and servicePhone.
        RequestHelper2.askData(params, 2000, mCallback);
        PermissionHelper.requestPermissions(this, permissions, permissionCallback);
        mTv_phone_info.setOnClickListener(click);
    }

    /**
     * 验证是否输入信息
     */
    protected boolean checkInput() {
        // Checks run in order: card number, phone present, phone starts with "1", phone length 11.
        // Only the first failure is toasted. For example, "2138000000" fails the "1" check and
        // "1381234567" (ten digits) fails the length check.
        boolean result = false;
        if (CommonUtils.isEmptyObjectStrict(back_no)) {
            ToastUtils.showToast("请输入银行卡号");
        } else if (CommonUtils.isEmptyObjectStrict(phone)) {
            ToastUtils.showToast("请输入银行预留手机号");
        } else if (!phone.startsWith("1") && phone.length() != 0) {
            ToastUtils.showToast("请输入正确手机号");
        } else if (!(11 == phone.length())) {
            ToastUtils.showToast("请输入正确手机号");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * count holds the number shown next to the resend text, from 60 down to 0.
     */
    private Timer mTimer = null;
    private int count = 60;
    /**
     * TimerTask runs on the Timer's own thread, so it only posts a message here. This handler was
     * created on the main thread and changes the button text there. Each tick shows count and then
     * lowers it, so the ticks show 60 down to 0, and the tick that shows 0 calls resetCountdown,
     * about 60 seconds after the start.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            mTv_user_code.setText("重新发送" + count);
            mTv_user_code.setTextColor(Color.parseColor("#999999"));
            mTv_user_code.setSelected(true);
            if (count == 0) {
                resetCountdown();
            } else {
                count--;
            }
        }
    };

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // Cancels any running timer first; stopCountdown re-enables the card and phone fields, and
        // they are disabled again just below.
        stopCountdown();
        if (mTimer == null) {
            // A daemon Timer, so its thread does not keep the process alive.
            mTimer = new Timer(true);
        }
        mTv_user_code.setClickable(false);
        mTv_user_code.setTextColor(Color.parseColor("#ffffff"));
        mTv_user_code.setSelected(false);
        // Card and phone are locked during the countdown, so the numbers behind the requested code
        // cannot be changed before confirming.
        mEt_user_bank.setEnabled(false);
        mIv_user_phone.setVisibility(View.INVISIBLE);
        mIv_bank_info.setVisibility(View.INVISIBLE);
        mEt_user_tel.setEnabled(false);
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        // First tick runs at once, then ticks follow with a 1000 ms fixed delay.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * 停止计时
     */
    private void stopCountdown() {
        if (mTimer != null) {
            // A cancelled Timer cannot schedule new tasks, so the field is set to null and
            // startCountdown builds a new one.
            mTimer.cancel();
            mTimer = null;
            mEt_user_bank.setEnabled(true);
            mEt_user_tel.setEnabled(true);
        }
    }

    /**
     * 重置倒计时
     */
    private void resetCountdown() {
        // Called from the handler once the display reaches 0; it makes the button clickable again
        // and restores count to 60 for the next send.
        stopCountdown();
        count = 60;
        mTv_user_code.setClickable(true);
        mTv_user_code.setText("获取验证码");
        mTv_user_code.setTextColor(Color.parseColor("#ffffff"));
        mTv_user_code.setSelected(false);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so ticks do not keep posting to the handler after the activity is
        // destroyed.
        stopCountdown();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the leave-confirmation dialog; this method never calls super and returns
        // false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ProcessDialogs.showTwoButtonDialog(AddCardNewActivity.this, "资料尚未完整,确认放弃填写?", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
        }
        return false;
    }

    @Override
    public void onError(Call call, Exception e, int requestCode) {
        // Every failed request, whatever its code, gives the same generic toast.
        ToastUtils.showToast("网络连接失败,请稍后再试");
    }

    @Override
    public void onSuccess2(String result, int requestCode) {
        // Replies are sorted by request code. A JSON parse failure is only printed, so the screen
        // then stays as it was.
        if (requestCode == 1011) {
            try {
                System.out.println("------------------获取短信验证码=" + result);
                JSONObject object = new JSONObject(result);
                if (ResultCodes.successCode.equals(object.getString("code"))) {
                    // Kept for the 1012 confirm request.
                    uniCode = object.getJSONObject("data").getString("uniCode");
                } else {
                    ProcessDialogs.showOneButtonDialog(object.getString("msg"), null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 1012) {
            try {
                System.out.println("------------------确定绑卡信息=" + result);
                JSONObject object = new JSONObject(result);
                if (ResultCodes.successCode.equals(object.getString("code"))) {
                    // Marks the user as having a bound card. Pressing OK opens the personal-info
                    // screen when getNewPersonalDetail() is "0", then always closes this screen.
                    UserInfo.getInstance().setBindCard("1");
                    ProcessDialogs.showOneButtonDialog("绑卡成功", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("0".equals(UserInfo.getInstance().getNewPersonalDetail())) {//如果没有完善过个人资料就前往完善
                                startActivity(new Intent(AddCardNewActivity.this, PersonalInfoNewActivity.class));
                            }
                            finish();
                        }
                    });
                } else {
                    ProcessDialogs.showOneButtonDialog(object.getString("msg"), null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 2000) {
            try {
                System.out.println("------------------获取支持的银行=" + result);
                JSONObject object = new JSONObject(result);
                if (ResultCodes.successCode.equals(object.getString("code"))) {
                    // The three data fields are read only when the data object is non-empty.
                    if (!CommonUtils.isEmptyObjectStrict(object.getJSONObject("data"))) {
                        // Html.fromHtml renders the server's markup; replace first turns each
                        // backslash-apostrophe pair into a plain apostrophe.
                        mTv_phone_info.setText(Html.fromHtml(object.getJSONObject("data").getString("phoneServ").replace("\\\'", "'")));
                        mTv_bank_card_suppert.setText(Html.fromHtml(object.getJSONObject("data").getString("backInSay").replace("\\\'", "'")));
                        servicePhone = object.getJSONObject("data").getString("phone");
                    }
                } else {
                    ProcessDialogs.showOneButtonDialog(object.getString("msg"), null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 3001) {
            try {
                System.out.println("------------------查询银行卡是属于哪个行的=" + result);
                JSONObject object = new JSONObject(result);
                if (ResultCodes.successCode.equals(object.getString("code"))) {
                    // Shows the looked-up bank name in #646464 text; bankName and bankFlag are
                    // overwritten on each successful lookup.
                    bankName = object.getJSONObject("data").getString("bankName");
                    bankFlag = object.getJSONObject("data").getString("bankFlag");
                    mTv_card_name.setText(bankName);
                    mTv_card_name.setTextColor(Color.parseColor("#646464"));
                } else {
                    ProcessDialogs.showOneButtonDialog(object.getString("msg"), null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * No upload or download progress is used on this screen.
     */
    @Override
    public void onProgress(float progress, long total, int requestCode) {

    }

    @Override
    public void onResponse(okhttp3.Request response, int id) {

    }

    /**
     * 权限申请模块
     */
    String[] permissions = a_2.a(false, true, true, true);

    /**
     * Ignores grantResults and runs applyRiskCheck after every permission result, granted or not.
     */
    private PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, String[] permissionToDes) {
            applyRiskCheck();
        }
    };

    /**
     * Configures a b_2 instance and passes it to a_2.a together with a callback.
     */
    private void applyRiskCheck() {
        b_2 bqsRiskConfig = new b_2();
        bqsRiskConfig.a("YOUR_PARTNER_ID");
        bqsRiskConfig.f(true);
        bqsRiskConfig.d(true);
        bqsRiskConfig.e(true);
        bqsRiskConfig.b(false);

        a_2.a(new com.bqs.risk.df.android.c() {
            @Override
            public void a(String s) {

            }

            @Override
            public void a(String s, String s1) {

            }
        });

        // The one-argument callback stores its string as tokenKey. The two-argument callback shows
        // a failure dialog whose button requests permissions again, which brings control back to
        // this method.
        a_2.a(AddCardNewActivity.this, bqsRiskConfig, new com.bqs.risk.df.android.d() {
            @Override
            public void a(String s) {
                tokenKey = s;
            }

            @Override
            public void a(String s, String s1) {
                ProcessDialogs.showOneButtonDialog("绑卡申请失败,请重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionHelper.requestPermissions(AddCardNewActivity.this, permissions, permissionCallback);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode: a result code of 2 from the bank picker carries
        // the bankName and bankFlag extras shown here.
        switch (resultCode) {
            case 2:
                bankName = data.getStringExtra("bankName");
                bankFlag = data.getStringExtra("bankFlag");
                mTv_card_name.setText(bankName);
                mTv_card_name.setTextColor(Color.parseColor("#646464"));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity's permissions array to PermissionHelper so it can match the result
        // and call permissionCallback.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this.permissions, permissionCallback);
    }
}
