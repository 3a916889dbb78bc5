/*
 * Starts bank verification and checks its outcome. The confirm button opens BankVerifyActivity,
 * and the check-result button sends request 1010 to the bank-list path through RequestHelper2 with
 * this activity as the callback. onSuccess2 treats every successful reply as that check result,
 * whatever its request code: code "10000" shows a success dialog, and any other code shows a
 * failure dialog. initView must set callback before any click can send a request.
 */
package com.dradaria.activity.verify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaria.R;
import com.dradaria.activity.BankVerifyActivity;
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

public class UserBankVerifyActivity extends SwipeBackActivity implements
		RequestHelper2.ResponseCallback {
	/** 头部标题 */
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerTitle;
	/** 头部退出 */
	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOption;
	@ViewInject(R.id.iv_user_idcard_text_icon)
	private ImageView idcardIcon;
	@ViewInject(R.id.btn_user_bank_confirm)
	private Button confirmButton;
	@ViewInject(R.id.btn_user_bank_check_result)
	private Button checkResultButton;
	/**
	 * Rebuilt for each check so that no earlier entries remain.
	 */
	private HashMap<String, String> requestParams;
	/**
	 * Assigned to this in initView; askData delivers replies through it.
	 */
	private RequestHelper2.ResponseCallback callback;
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Ignores rapid repeat taps, so the check request is not sent twice.
			if (CommonUtils.isFastClick()) {
				return;
			}
			Intent intent = new Intent();
			switch (view.getId()) {
			case R.id.tv_home_page_left_option:
				finish();
				break;
			case R.id.btn_user_bank_confirm:
				startActivity(new Intent(UserBankVerifyActivity.this,
						BankVerifyActivity.class));
				break;
			case R.id.btn_user_bank_check_result:
				requestParams = new HashMap<String, String>();
				requestParams.put("url",
						AppConfig.homeUrlAlias + UrlPaths.bankFindBankAll);
				// The tag 1010 is passed back as requestCode, but onSuccess2 does not branch on
				// it.
				RequestHelper2.askData(requestParams, 1010, callback);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_bank_activity);
		x.view().inject(this);
		initView();
		initExtra();
		addClick();
	}

	/**
	 *
	 * 添加控件点击事件
	 *
	 */
	private void addClick() {
		leftOption.setOnClickListener(clickListener);
		idcardIcon.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
		checkResultButton.setOnClickListener(clickListener);
	}

	private void initExtra() {
	}

	/**
	 *
	 * 初始化控件
	 *
	 */
	private void initView() {
		centerTitle.setText("网银验证");
		// The icon is hidden by default in the layout and is shown here for this screen.
		idcardIcon.setVisibility(View.VISIBLE);
		callback = this;
	}

	@Override
	public void onResponse(okhttp3.Request response, int requestCode) {
	}

	@Override
	public void onError(Call call, Exception ex, int requestCode) {
		// Any network failure on the check shows the same generic toast.
		ToastUtils.showToast("网络连接失败,请稍后再试");
	}

	@Override
	public void onProgress(float progress, long total, int requestCode) {
	}

	@Override
	public void onSuccess2(String response, int requestCode) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			String code = jsonObject.getString("code");
			if ("10000".equals(code)) {
				ProcessDialogs.showOneButtonDialog("网银已验证成功",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The bank flag is set to "1" only when the user acknowledges the
								// success dialog, and the screen closes after that.
								UserInfo.getInstance().setBank("1");
								finish();
							}
						});
			} else {
				ProcessDialogs.showOneButtonDialog("网银验证失败,请重新验证", null);
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}
}
