/*
 * Collects a six-digit SMS code for a carrier check and sends it to the server with the token
 * passed in the launching Intent. initView wires the listeners, reads the "token" and
 * "CarrierOperator" extras, mirrors the input into smsCode through a TextWatcher, and starts a
 * 60-second countdown that hides the resend text. Confirm sends request 1014 and resend sends
 * request 1015, both through RequestHelper2 with this activity as the callback, and onSuccess2
 * dispatches on those codes. When the countdown ends, onEnd swaps it for the resend text, and a
 * successful resend swaps it back and restarts the countdown.
 */
package com.dradaria.activity.verify;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.dradaria.utils.ProcessDialogs;
import com.dradaria.utils.RequestHelper2;
import com.dradaria.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.view.annotation.ViewInject;

public class TelSmsCodeVerifyActivity extends SwipeBackActivity implements
		RequestHelper2.ResponseCallback,
		CountdownView.OnCountdownEndListener{
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOption;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerTitle;
	@ViewInject(R.id.ll_more_message_notice_title)
	private LinearLayout titleBar;
	@ViewInject(R.id.tv_tel_number)
	private TextView telNumber;
	@ViewInject(R.id.tv_sms_verify_confirm)
	private TextView confirmButton;
	@ViewInject(R.id.tv_tel_verify_countdown_instead)
	private TextView resendText;
	@ViewInject(R.id.et_tel_verify_sms_code)
	private EditText smsCodeInput;
	@ViewInject(R.id.tv_right_step)
	private TextView stepText;
	/**
	 * Looked up by hand in initView rather than injected, and it must be assigned before onEnd or
	 * a resend reply touches it.
	 */
	private CountdownView countdownView;
	/**
	 * Replaced with a fresh map on every request, so the captcha entry from a confirm never
	 * travels with a later resend.
	 */
	private HashMap<String, String> requestParams;
	/**
	 * Set to this in initView and handed to every askData call, so replies arrive in onSuccess2 or
	 * onError.
	 */
	RequestHelper2.ResponseCallback callback;
	/**
	 * Trimmed current text of smsCodeInput, kept up to date by the TextWatcher; it stays null
	 * until the first edit.
	 */
	private String smsCode;
	/**
	 * Both come from Intent extras and are null when the launcher did not supply them.
	 */
	private String token,carrierOperator;

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Drops rapid repeat taps, so a double tap on confirm does not send two verification
			// requests.
			if (CommonUtils.isFastClick()) {
				return;
			}
			switch (view.getId()) {
			case R.id.tv_home_page_left_option:
				// The back arrow only finishes after the user confirms in the two-button dialog;
				// the second button has no listener.
				ProcessDialogs.showTwoButtonDialog(
						TelSmsCodeVerifyActivity.this,
						"资料尚未完整,确认放弃填写?", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						}, null);
				break;
			case R.id.tv_sms_verify_confirm:
				// The empty check runs first so that length() below is never called on a null
				// smsCode.
				if (CommonUtils.isEmptyObjectStrict(smsCode)) {
					ToastUtils.showToast("请输入验证码");
					return;
				}
				// Exact length is required: "12345" is rejected with a toast, while "123456" goes
				// on to the request.
				if (smsCode.length() != 6) {
					ToastUtils.showToast("验证码输入错误");
					return;
				}
				requestParams = new HashMap<String, String>();
				requestParams.put("token", token);
				requestParams.put("captcha", smsCode);
				// The target address travels in the same map as the form fields.
				requestParams.put("url", AppConfig.homeUrlAlias
						+ UrlPaths.carrierByLoginSms);
				// The tag 1014 comes back as requestCode in onSuccess2 and selects the confirm
				// branch there.
				RequestHelper2.askData(requestParams, 1014, callback);
				break;
			case R.id.tv_tel_verify_countdown_instead:
				// A resend carries only the token, with tag 1015.
				requestParams = new HashMap<String, String>();
				requestParams.put("token", token);
				requestParams.put("url", AppConfig.homeUrlAlias
						+ UrlPaths.carrierByResend);
				RequestHelper2.askData(requestParams, 1015, callback);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tel_sms_code);
		x.view().inject(this);
		initView();
	}

	private void initView() {
		this.initTitleBar(titleBar);
		BaseAplication.getInstance().setCurrentActivity(this);
		centerTitle.setText("运营商验证");
		stepText.setText("第4/7步");
		leftOption.setOnClickListener(clickListener);
		resendText.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
		countdownView = (CountdownView) findViewById(R.id.tv_sms_countdown);
		countdownView.setOnCountdownEndListener(this);
		callback = this;
		token = getIntent().getStringExtra("token");
		carrierOperator = getIntent().getStringExtra("CarrierOperator");
		smsCodeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Stores the trimmed text, so an entry of " 123456 " becomes "123456" and passes
				// the length check.
				smsCode = s.toString().trim();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		telNumber.setText(UserInfo.getInstance().getUserPhone());
		// 倒计时
		resendText.setVisibility(View.GONE);
		countdownView.setVisibility(View.VISIBLE);
		countdownView.setBackgroundResource(R.drawable.sms_btn_bg);
		countdownView.start(60000L);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 返回键的处理内容
			ProcessDialogs.showTwoButtonDialog(TelSmsCodeVerifyActivity.this,
					"资料尚未完整,确认放弃填写?", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					}, null);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onResponse(okhttp3.Request response, int requestCode) {

	}

	@Override
	public void onError(Call call, Exception ex, int requestCode) {
		// Shown for a network failure on either request code.
		ToastUtils.showToast("网络连接失败,请稍后再试");
	}

	@Override
	public void onProgress(float progress, long total, int requestCode) {

	}

	@Override
	public void onSuccess2(String response, int requestCode) {
		System.out.println("----------------------验证码的返回=" + response);
		if (requestCode == 1014) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				String code = jsonObject.getString("code");
				// Code "10000" means the server accepted the request; data.codeType then decides:
				// "0" completes the step and "1" asks for a new code.
				if ("10000".equals(code)) {
					JSONObject data = jsonObject.getJSONObject("data");
					String resultcode = data.getString("codeType");
					if ("0".equals(resultcode)) {
						// With codeType "0", the card screen opens only when the operator is not
						// "2" and the bind-card flag is "0". For example, operator "1" with flag
						// "0" opens AddCardNewActivity and then finishes, while operator "2" just
						// finishes.
						if (!"2".equals(carrierOperator)) {
							if ("0".equals(UserInfo.getInstance().getBindCard())) {
								startActivity(new Intent(TelSmsCodeVerifyActivity.this,AddCardNewActivity.class));
							}
						}
						finish();
					}
					// When codeType is "1", the dialog button clears both the field and smsCode,
					// so the next confirm needs a fresh entry.
					if ("1".equals(data.getString("codeType"))) {
						ProcessDialogs.showOneButtonDialog("请您再次输入验证码",
								new android.view.View.OnClickListener() {
									@Override
									public void onClick(View v) {
										smsCodeInput.setText("");
										smsCode = "";
									}
								});
					}
				} else if ("12544".equals(jsonObject.getString("code"))
						|| "12545".equals(jsonObject.getString("code"))) {
					ProcessDialogs.showOneButtonDialog("服务密码不正确",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											TelSmsCodeVerifyActivity.this,
											TelPasswordVerifyActivity.class);
									intent.putExtra("from","1");
									intent.putExtra("CarrierOperator",carrierOperator);
									startActivity(intent);
									finish();
								}
							});
				} else {
					// Any other code shows the server's own msg text.
					ProcessDialogs.showOneButtonDialog(
							jsonObject.getString("msg"), null);
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		if (requestCode == 1015) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				String code = jsonObject.getString("code");
				// A successful resend restores the same countdown state that initView sets up.
				if ("10000".equals(code)) {
					resendText.setVisibility(View.GONE);
					countdownView.setVisibility(View.VISIBLE);
					countdownView.setBackgroundResource(R.drawable.sms_btn_bg);
					countdownView.start(60000L);
				} else {
					ProcessDialogs.showOneButtonDialog(
							jsonObject.getString("msg"), null);
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onEnd(CountdownView countdownView1) {
		// Uses the field rather than the parameter; both refer to the one countdown view in this
		// layout.
		resendText.setVisibility(View.VISIBLE);
		countdownView.setVisibility(View.GONE);
	}
}
