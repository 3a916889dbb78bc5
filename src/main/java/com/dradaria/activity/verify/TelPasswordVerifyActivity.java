package com.dradaria.activity.verify;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 * Carrier service-password step. It sends the password of the user's number (request 1013).
 * When the carrier asks for an SMS code, the reply carries codeType "1" and a token, and
 * TelSmsCodeVerifyActivity takes over with that token. The "CarrierOperator" extra is handed on.
 */
public class TelPasswordVerifyActivity extends SwipeBackActivity implements
		RequestHelper2.ResponseCallback {
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOption;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerTitle;
	@ViewInject(R.id.ll_more_message_notice_title)
	private LinearLayout titleBar;
	@ViewInject(R.id.tv_right_step)
	private TextView stepText;
	@ViewInject(R.id.tv_tel_number)
	private TextView telNumber;
	@ViewInject(R.id.et_tel_password)
	protected EditText passwordInput;
	@ViewInject(R.id.tv_password_confirm)
	private TextView confirmButton;
	private String carrierOperator;

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (CommonUtils.isFastClick()) {
				return;
			}
			switch (view.getId()) {
			case R.id.tv_home_page_left_option:
				confirmAbandon();
				break;
			case R.id.tv_password_confirm:
				String password = passwordInput.getText().toString().trim();
				if (CommonUtils.isEmptyObjectStrict(password)) {
					ToastUtils.showToast("请输入服务密码");
					return;
				}
				HashMap<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("password", password);
				requestParams.put("url", AppConfig.homeUrlAlias + UrlPaths.carrierByLogin);
				RequestHelper2.askData(requestParams, 1013, TelPasswordVerifyActivity.this);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tel_password);
		x.view().inject(this);
		this.initTitleBar(titleBar);
		BaseAplication.getInstance().setCurrentActivity(this);
		centerTitle.setText("运营商验证");
		stepText.setText("第3/4步");
		telNumber.setText(UserInfo.getInstance().getUserPhone());
		carrierOperator = getIntent().getStringExtra("CarrierOperator");
		leftOption.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
	}

	private void confirmAbandon() {
		ProcessDialogs.showTwoButtonDialog(this, "资料尚未完整,确认放弃填写?", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmAbandon();
		}
		return false;
	}

	@Override
	public void onSuccess2(String response, int requestCode) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			String code = jsonObject.getString("code");
			if ("10000".equals(code)) {
				JSONObject data = jsonObject.getJSONObject("data");
				if ("1".equals(data.getString("codeType"))) {
					// The carrier sent an SMS code: the next step checks it with this token.
					Intent intent = new Intent(this, TelSmsCodeVerifyActivity.class);
					intent.putExtra("token", data.getString("token"));
					intent.putExtra("CarrierOperator", carrierOperator);
					startActivity(intent);
				} else if (!"2".equals(carrierOperator) && "0".equals(UserInfo.getInstance().getBindCard())) {
					// Done without an SMS code: go on as TelSmsCodeVerifyActivity does.
					startActivity(new Intent(this, AddCardNewActivity.class));
				}
				finish();
			} else if ("12544".equals(code) || "12545".equals(code)) {
				ProcessDialogs.showOneButtonDialog("服务密码不正确", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						passwordInput.setText("");
					}
				});
			} else {
				ProcessDialogs.showOneButtonDialog(jsonObject.getString("msg"), null);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onError(Call call, Exception ex, int requestCode) {
		ToastUtils.showToast("网络连接失败,请稍后再试");
	}

	@Override
	public void onProgress(float progress, long total, int requestCode) {
	}

	@Override
	public void onResponse(okhttp3.Request request, int requestCode) {
	}
}
