/*
 * Shows the login form, checks the phone number and password locally, and posts them with a token
 * to the login endpoint. On a "10000" response it stores the user id, access token and credentials
 * in preferences and in the UserInfo singleton, then opens NewMainActivity. onCreate injects the
 * views, and initData requests permissions. The permission callback starts risk-control
 * initialisation, and that initialisation's success callback fills tokenKey. Pressing login before
 * tokenKey exists repeats the permission request, and the bqs login counter lets the token
 * callback log in automatically only for the first press.
 */
package com.dradaria.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bqs.risk.df.android.a_2;
import com.bqs.risk.df.android.b_2;
import com.bqs.risk.df.android.c;
import com.bqs.risk.df.android.d;
import com.google.gson.Gson;
import com.dradaria.NewMainActivity;
import com.dradaria.R;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.beans.LoginBean;
import com.dradaria.beans.UserInfo;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.utils.PermissionHelper;
import com.dradaria.utils.PreferenceStore;
import com.dradaria.utils.ProcessDialogs;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class LoginActivity extends SwipeBackActivity {

    @ViewInject(R.id.bt_user_login_button)  //登陆按钮
    private Button loginButton;

    @ViewInject(R.id.et_user_login_phone_number)  //手机号码输入框
    private EditText phoneEdit;

    @ViewInject(R.id.ll_more_message_notice_title)  //导航布局
    private LinearLayout titleLayout;

    @ViewInject(R.id.et_user_login_password_number) //密码输入框
    private EditText passwordEdit;

    @ViewInject(R.id.tv_title_right)     //注册
    private TextView rightTitleView;

    @ViewInject(R.id.tv_user_login_forget_password)  //忘记密码
    private TextView forgetPasswordView;

    @ViewInject(R.id.iv_user_login_phone_number_error)  //手机号码的清除按钮
    private ImageView phoneClearIcon;

    @ViewInject(R.id.iv_user_login_password_number_error)  //密码的显示隐藏按钮
    private ImageView passwordToggleIcon;

    @ViewInject(R.id.btn_back)  //返回按钮
    private ImageView backButton;

    /**
     * Trimmed copies of the two inputs, kept current by the text watchers; validateInput reads
     * these, while login reads the views again itself.
     */
    private  String phone;  //手机号码
    private  String password;  //密码
    /**
     * Tracks the show/hide toggle; it starts false in initData, which matches the user_login_close
     * icon set there.
     */
    private  boolean passwordVisible;  //输入框的明文密文切换
    private HashMap<String, String> loginParams; //登录参数
    /**
     * Stays null until the risk-control success callback sets it; the login button uses its
     * emptiness to choose between logging in and re-initialising.
     */
    private String tokenKey;

    /**
     * Set when the launching intent carries a non-empty "reLogin" extra, and reset to false after
     * a successful login.
     */
    private boolean isReLogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_activity);
        // Injection has to run before initData, addTextWatchers and addClick, because they use the
        // @ViewInject fields, which are null until this call.
        org.xutils.x.view().inject(this);
        initData();
        addTextWatchers();
        addClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //页面统计
        MobclickAgent.onPageStart("login_page");
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(getApplicationContext(), "login");
        // The counter is reset on every resume, so the first login press afterwards brings it to
        // 1, which is the only value at which the token callback logs in automatically.
        UserInfo.getInstance().setBqsLoginCount(0);   //风控登陆字段控制
        // Takes the values that RegisterActivity left in its static fields and then sets them to
        // "", so a later resume does not fill the inputs again.
        if(!CommonUtils.isEmptyObjectStrict(RegisterActivity.registeredPhone)){
            phoneEdit.setText(RegisterActivity.registeredPhone);
            RegisterActivity.registeredPhone="";
        }
        if(!CommonUtils.isEmptyObjectStrict(RegisterActivity.registeredPassword)){
            passwordEdit.setText(RegisterActivity.registeredPassword);
            RegisterActivity.registeredPassword="";
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        //页面统计
        MobclickAgent.onPageEnd("login_page");
        MobclickAgent.onPause(this);
    }

    /**
     *  点击事件绑定
     */
    private void addClick(){
        rightTitleView.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        forgetPasswordView.setOnClickListener(clickListener);
        phoneClearIcon.setOnClickListener(clickListener);
        passwordToggleIcon.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
    }
    /**
     *    初始化数据
     */

    private void initData() {
        BaseAplication.getInstance().setCurrentActivity(this);
        setTopColor(titleLayout);
        passwordVisible =false;
        passwordToggleIcon.setBackgroundResource(R.drawable.user_login_close);
        if(!CommonUtils.isEmptyObjectStrict(getIntent().getStringExtra("reLogin"))){
            isReLogin = true;
        }
        // The permission callback ignores the grant results and always starts risk-control
        // initialisation, so the token is requested even if permissions are denied.
        PermissionHelper.requestPermissions(this,permissions,permissionCallback);
    }

    /**
     *   输入框添加监听
     */
    private void addTextWatchers() {
        /**
         *  添加手机号码的监听
         */
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit; because of trim(), leading or trailing spaces never count
                // toward the 11-character phone check.
                phone=charSequence.toString().trim();

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        /**
         *  添加密码输入框监听
         */
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                password=charSequence.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        /**
         * 手机号码输入框焦点监听
         */
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The phone clear icon is visible while the phone field has focus, and the
                // password listener below hides it while the password field has focus.
                if (b == true) {  //获得焦点
                    phoneClearIcon.setVisibility(View.VISIBLE);
                } else {  //失去焦点
                    phoneClearIcon.setVisibility(View.INVISIBLE);
                }
            }
        });

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b == true) {  //获得焦点
                    phoneClearIcon.setVisibility(View.INVISIBLE);
                } else {  //失去焦点
                    phoneClearIcon.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     *  点击事件监听
     */
    View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // Rapid repeated taps are dropped before any case runs, which avoids double navigation
            // or a double login request.
            if (CommonUtils.isFastClick()) {
                return;
            }
            Intent intent = new Intent();
            switch (view.getId()) {
                case R.id.tv_title_right:  //注册
                    MobclickAgent.onEvent(getApplicationContext(), "register");

                    intent.setClass(LoginActivity.this, RegisterActivity.class);
                    startActivity(intent);
                    break;
                case R.id.bt_user_login_button:  //登录按钮
                    if(validateInput()) {
                        // Counts login presses since the last resume; the value decides whether a
                        // toast shows here and whether the token callback logs in by itself.
                        UserInfo.getInstance().setBqsLoginCount(UserInfo.getInstance().getBqsLoginCount()+1);

                        // With no token yet, the permission request starts initialisation again.
                        // Example: first press, count 1, shows the dialog and the token callback
                        // then logs in. A second press without a token, count 2, shows the toast,
                        // but the callback will not log in, so the user presses again and tokenKey
                        // is then used.
                        if(CommonUtils.isEmptyObjectStrict(tokenKey)){
                            if( UserInfo.getInstance().getBqsLoginCount()>=2){
                                ToastUtils.showToast("数据初始化成功,请重新点击"); //第二次进登陆 是显示
                            }
                            ProcessDialogs.showProcessDialog();  //初始化后自动登陆
                            PermissionHelper.requestPermissions(LoginActivity.this,permissions,permissionCallback);
                        }else{
                            login();
                        }

                    }
                    break;
                case R.id.tv_user_login_forget_password:  //忘记密码
                    intent.setClass(LoginActivity.this, ForgetActivity.class);
                    startActivity(intent);
                    break;
                case R.id.iv_user_login_phone_number_error:  //手机号码输入框清除按钮
                    phoneEdit.setText("");
                    break;
                case R.id.iv_user_login_password_number_error:  //密码输入框显示隐藏按钮
                    // The flags are swapped on the same field; the icon and passwordVisible are
                    // updated together so they stay in step with the input type.
                    if(!passwordVisible){  //如果密码输入框是密文
                        passwordToggleIcon.setBackgroundResource(R.drawable.user_login_open);
                        passwordVisible = true;
                        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);  //设置输入框可以看到的数字
                    }else{
                        passwordToggleIcon.setBackgroundResource(R.drawable.user_login_close);
                        passwordVisible = false;
                        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);  //设置输入框为密文
                    }
                    break;
                case R.id.btn_back:  // 返回
                    // Back in the title bar always goes to NewMainActivity and finishes this
                    // screen instead of returning to the previous activity.
                    startActivity(new Intent(LoginActivity.this, NewMainActivity.class));
                    LoginActivity.this.finish();
                    break;
            }
        }
    };
    /**
     *  软件按下返回按钮返回到首页面
     *
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is handled like btn_back; the method returns false for every key,
        // including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent=new Intent(this,NewMainActivity.class);
            startActivity(intent);
            LoginActivity.this.finish();
        }
        return false;
    }
    /**
     *  登录
     */
    private void login(){
        // The values are read again from the views here, so the request carries the text shown at
        // the moment of login.
        phone=phoneEdit.getText().toString().trim();
        password=passwordEdit.getText().toString().trim();
        loginParams = new HashMap();
        loginParams.put("phone", phone);
        loginParams.put("pwd", password);
        // login is only reached with a non-empty tokenKey, either from the button branch or from
        // the token callback.
        loginParams.put("tokenKey",tokenKey);
        loginParams.put("url", AppConfig.homeUrlAlias + UrlPaths.login);
        // Flag 0 is passed back to each callback as the flag argument.
        RequestHelper2.askData(loginParams, 0, new RequestHelper2.ResponseCallback() {
            @Override
            public void onSuccess2(String response, int flag) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Success is the string code "10000"; any other code shows the server's msg. A
                    // response without "code" throws a JSONException, which is only printed, so no
                    // toast appears.
                    if (!"10000".equals(json.getString("code"))) {
                        ToastUtils.showToast(json.getString("msg"));
                    } else {
                        LoginBean loginBean=new Gson().fromJson(response,LoginBean.class);
                        /**
                         * 存储到本地(登录的信息）
                         * 文件名为  local_shared_file
                         * 键为 userId 值是：userId(用户的id）
                         * 键为 accessToken值是: accessToken （用户访问时需要用户的tokenId）
                         */
                        PreferenceStore preferenceStore = new PreferenceStore();
                        AppConfig.isUpdating = true;
                        // The keys are written to the local_shared_file store; "islogin" is stored
                        // as the string "true", not as a boolean.
                        preferenceStore.putString("local_shared_file", "userId", loginBean.getData().getUserInfoData().getUserId());
                        preferenceStore.putString("local_shared_file", "accessToken",loginBean.getData().getAccessToken());
                        preferenceStore.putString("local_shared_file", "password",password);
                        preferenceStore.putString("local_shared_file", "userPhone",phone);
                        preferenceStore.putString("local_shared_file", "islogin", "true");
                        UserInfo.getInstance().setUserPhone(phone);   //存储手机号
                        UserInfo.getInstance().setUserId(loginBean.getData().getUserInfoData().getUserId());
                        UserInfo.getInstance().setAccessToken(loginBean.getData().getAccessToken());
                        BaseAplication.getInstance().setLoggedIn(true);
                        ToastUtils.showToast("登录成功");
                        AppConfig.isDebugMode = true;
                        isReLogin = false;
                        AppConfig.isEnabledDefault=true;
                        startActivity(new Intent(LoginActivity.this,NewMainActivity.class));
                        LoginActivity.this.finish();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Call call, Exception e, int flag) {
                ToastUtils.showToast("服务器连接失败,请稍后再试");
            }
            @Override
            public void onProgress(float progress, long total, int flag) {
            }
            @Override
            public void onResponse(Request request, int flag) {
            }
        });
    }
    /**
     *  提交之前的校验
     */
    protected boolean validateInput() {
        // The checks run in order, and only the first failure shows a toast. Example: phone
        // "1380013800" (10 characters) with a valid password fails on the length check; any
        // password of 6 to 16 characters inclusive passes.
        boolean isSuccess = false;
        if (CommonUtils.isEmptyString(phone)){
            ToastUtils.showToast(getResources().getString(R.string.login_phone_not_null));
        } else if(CommonUtils.isEmptyString(password)){
            ToastUtils.showToast(getResources().getString(R.string.login_password_not_null));
        } else if(phone.length() != 11){
            ToastUtils.showToast(getResources().getString(R.string.login_input_right_phone));
        }else if(password.length()<6){
            ToastUtils.showToast(getResources().getString(R.string.login_input_right_password1));
        } else if(password.length()>16){
            ToastUtils.showToast("密码长度不能大于16位");
        }
        else {
            isSuccess = true;
        }
        return isSuccess;
    }

    /********************风控代码 start ************************/

    String[] permissions = a_2.a(false, true, true, true);

    /**
     * Runs whenever PermissionHelper reports a result for either request, so every completed
     * request leads to a new initRiskControl call.
     */
    private PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onPermissionResult(int requestCode, @NonNull String[] permissionNames, @NonNull int[] grantResults, String[] tips) {
            initRiskControl();
        }
    };

    /**
     * Both listener pairs dismiss the progress dialog on success and on failure, so the dialog
     * shown by a login press is always closed by whichever answer arrives.
     */
    private void initRiskControl(){
        b_2 config = new b_2();
        config.a("PARTNER_ID_PLACEHOLDER");  //商户ID
        config.f(true);
        config.d(true);
        config.e(true);
        config.b(false);
        // This listener's callbacks only log the result and dismiss the dialog; they do not change
        // tokenKey or the login flow.
        a_2.a(new c() {
            @Override
            public void a(final String str) {
                System.out.println("setOnBqsContactsListener---------onSuccess="+str);
                ProcessDialogs.dismissProcessDialog();
            }

            @Override
            public void a(final String result, final String s1) {
                System.out.println("setOnBqsContactsListener---------onFailure="+result+", s1="+s1);
                ProcessDialogs.dismissProcessDialog();
            }
        });
        a_2.a(this, config, new d() {
            @Override
            public void a(final String s) {
                System.out.println("setOnBqsDFListener---------onSuccess="+s);
                // Auto-login needs both a non-empty token and a counter of exactly 1. When the
                // counter is 0, the call came from initData and no login is made; when it is 2 or
                // more, the user must press again.
                tokenKey = s;
                ProcessDialogs.dismissProcessDialog();
                if(!CommonUtils.isEmptyObjectStrict(tokenKey)&& UserInfo.getInstance().getBqsLoginCount()==1){
                    login();//风控初始化成功后自动登陆
                }


            }
            @Override
            public void a(final String s, final String s1) {
                // A failure leaves tokenKey unchanged, so while it stays empty the next login
                // press starts initialisation again.
                System.out.println("setOnBqsDFListener---------onFailure="+s+", s1="+s1);
                ProcessDialogs.dismissProcessDialog();
                ToastUtils.showToast("数据初始化中，请稍后重试");


            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // this.permissions, the field and not the parameter, is passed, so PermissionHelper
        // compares the results against the array that was requested.
        PermissionHelper.onRequestPermissionsResult(requestCode,permissions,grantResults,this.permissions,permissionCallback);
    }
    /********************风控代码 end ************************/
}
