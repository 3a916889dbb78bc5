/*
 * First step of changing the login password. When the screen opens it asks the server to send an
 * SMS code to the stored phone number; the user then types the code and submits it for checking.
 * Both requests go through RequestHelper2.askData with this activity as the callback, and
 * onSuccess2 tells them apart by request tag: 1012 for the send and 1013 for the check. After each
 * successful send, a 60-second CountdownView takes the place of the resend text and hands it back
 * when the countdown ends. A check answered with code "10000" opens ReSetPasswordStepTwoActivity
 * and closes this screen.
 */
package com.dradaria.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.dradaria.R;
import com.dradaria.base.BaseAplication;
import com.dradaria.base.SwipeBackActivity;
import com.dradaria.beans.UserInfo;
import com.dradaria.config.AppConfig;
import com.dradaria.config.UrlPaths;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.PreferenceStore;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.ViewInject;

/**
 * Acts as both the countdown-end listener and the HTTP callback, so onEnd and onSuccess2 both run
 * on this instance; initViews stores this in httpCallback.
 */
public class ReSetPasswordStepOneActivity extends SwipeBackActivity implements
		CountdownView.OnCountdownEndListener, RequestHelper2.ResponseCallback {

	/** 头部布局 */
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView backText;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView titleText;
	@ViewInject(R.id.ll_more_message_notice_title)
	private LinearLayout titleLayout;

	@ViewInject(R.id.ll_sms_code)
	private LinearLayout smsCodeLayout;
	@ViewInject(R.id.tv_tel_number)
	private TextView telNumberText;
	@ViewInject(R.id.et_enter_code)
	private EditText codeInput;
	@ViewInject(R.id.tv_move_next)
	private TextView nextText;

	/**
	 * Tappable text that sits in the countdown's place; it is visible while no countdown runs, and
	 * tapping it requests a new code.
	 */
	@ViewInject(R.id.tv_countdown_instead)
	private TextView countdownInsteadText;// 顶替原来的CountDownView
	/**
	 * Not annotated, so initViews looks it up with findViewById; addClick registers its end
	 * listener, so addClick must run after initViews.
	 */
	private CountdownView countdownView;

	/**
	 * 输入的验证码
	 */
	private String verifyCode;

	/** 请求参数 */
	private HashMap<String, String> requestParams;

	/** HTTP请求回调 */
	private RequestHelper2.ResponseCallback httpCallback;

	/**
	 * 点击事件OnclickListener
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// When CommonUtils.isFastClick() reports true, the whole click is dropped, so a quick
			// double tap cannot send two requests.
			if (CommonUtils.isFastClick()) {// 判断是否多次点击click(间隔较短)
				return;
			} else {
				switch (v.getId()) {
				/**
				 * 返回按钮
				 */
				case R.id.tv_home_page_left_option:
					ReSetPasswordStepOneActivity.this.finish();
					break;
				case R.id.tv_countdown_instead:// 验证码
					// Resend: this sends the same request as on creation, and a successful send
					// hides this text again behind the countdown.
					requestSmsCode();
					break;
				case R.id.tv_move_next:
					// verifyCode is only set by the text watcher, so it stays unset until the user
					// types; this check keeps an empty code from being submitted.
					if (CommonUtils.isEmptyObjectStrict((Object) verifyCode)) {
						ToastUtils.showToast("请输入验证码");
					} else {
						requestParams = new HashMap<String, String>();
						requestParams.put("code", verifyCode);
						requestParams.put("url", AppConfig.homeUrlAlias
								+ UrlPaths.checkCode);
						// Carries the same type value "3" as the send request in requestSmsCode.
						requestParams.put("type", "3");

						// Tag 1013 routes the response to the check branch of onSuccess2.
						RequestHelper2.askData(requestParams, 1013,
								httpCallback);
					}
					break;
				default:
					break;
				}

			}

		}
	};

	/**
	 * 添加点击事件
	 */
	private void addClick() {
		backText.setOnClickListener(onClickListener);
		nextText.setOnClickListener(onClickListener);
		countdownInsteadText.setOnClickListener(onClickListener);
		countdownView.setOnCountdownEndListener(this);
		codeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Stored trimmed on every change, so leading or trailing spaces never reach the
				// request; input of only spaces becomes an empty string.
				verifyCode = arg0.toString().trim();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		initTitleBar(titleLayout);
		BaseAplication.getInstance().setCurrentActivity(this);
		titleText.setText("修改登录密码");

		// Must be found before addClick runs, because addClick sets its end listener.
		countdownView = (CountdownView) findViewById(R.id.tv_sms_countdown);

		// Assigned before onCreate calls requestSmsCode; the requests pass this field, so a call
		// made before this line would hand askData a null callback.
		httpCallback = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repassword_one);
		// xUtils fills the @ViewInject fields here. This needs the layout set on the line before
		// and must come before initViews, which reads those fields.
		x.view().inject(this);
		initViews();
		addClick();
		// A code is requested as soon as the screen opens, without any tap.
		requestSmsCode();
	}

	/**
	 * 向服务器发送手机号 请求验证码
	 */
	private void requestSmsCode() {
		requestParams = new HashMap<String, String>();
		requestParams
				.put("url", AppConfig.homeUrlAlias + UrlPaths.sendCode);
		requestParams.put("type", "3");
		// The phone number sent comes from the shared-preference file, with an empty string as the
		// fallback, while the masked number shown later comes from UserInfo.
		requestParams.put(
				"phone",
				PreferenceStore.getInstance().getString2(
						"local_shared_file", "userPhone", ""));

		// Tag 1012 routes the response to the send branch of onSuccess2.
		RequestHelper2.askData(requestParams, 1012,
				httpCallback);
	}

	@Override
	public void onEnd(CountdownView cv) {// 倒计时结束
		// Swaps the resend text back in so the user can ask for another code.
		countdownInsteadText.setVisibility(View.VISIBLE);
		countdownView.setVisibility(View.GONE);
	}

	@Override
	public void onError(Call call, Exception e, int requestCode) {
		// The same message is shown for every request tag, and no view state changes.
		ToastUtils.showToast("网络连接失败,请稍后再试");
	}

	@Override
	public void onSuccess2(String response, int requestCode) {
		if (requestCode == 1012) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				// Only a code field equal to "10000" takes this branch; any other value shows the
				// server's msg text.
				if ("10000".equals(jsonObject.getString("code"))) {
					smsCodeLayout.setVisibility(View.VISIBLE);
					// Masks the middle four of eleven digits, so 12345678901 is shown as
					// 123****8901; text with no run of eleven digits is shown unchanged.
					telNumberText.setText((UserInfo.getInstance().getUserPhone())
							.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
					ToastUtils.showToast("验证码已发送,请查收");

					countdownInsteadText.setVisibility(View.GONE);
					countdownView.setVisibility(View.VISIBLE);
					// 60 * 1000 ms gives a 60-second countdown; onEnd restores the resend text
					// when it finishes.
					countdownView.start(60 * 1000);
				} else {
					ToastUtils.showToast(jsonObject.getString("msg"));
				}
			} catch (JSONException e2) {
				// A body that is not JSON, or that lacks the code or msg key, is only logged and
				// the user sees nothing.
				e2.printStackTrace();
			}
		}

		if (requestCode == 1013) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if ("10000".equals(jsonObject.getString("code"))) {
					// Step two receives no extras, and this screen finishes so the back button
					// does not return to it.
					startActivity(new Intent(this, ReSetPasswordStepTwoActivity.class));
					finish();
				} else {
					ToastUtils.showToast(jsonObject.getString("msg"));
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * The progress and raw-request callbacks belong to RequestHelper2.ResponseCallback and are
	 * left empty.
	 */
	@Override
	public void onProgress(float progress, long total, int requestCode) {
		
	}

	@Override
	public void onResponse(okhttp3.Request response,int requestCode) {
		
	}
}
